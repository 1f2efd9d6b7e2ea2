/*
 * A note off event: MidiEvent.writeTo puts its type, 0x8, in the status byte's high half.
 */
package lib.midi.file.event;

public class NoteOffEvent extends MidiEvent {
  public NoteOffEvent(long tick, int channel, int note, int velocity) {
    super(tick, channel, note, velocity);
  }

  @Override
  protected int getType() {
    return 0x8;
  }
}
