/*
 * A note on event: MidiEvent.writeTo puts its type, 0x9, in the status byte's high half.
 */
package lib.midi.file.event;

public class NoteOnEvent extends MidiEvent {
  public NoteOnEvent(long tick, int channel, int note, int velocity) {
    super(tick, channel, note, velocity);
  }

  @Override
  protected int getType() {
    return 0x9;
  }
}
