package lib.midi.file.event;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A note event of one channel, at an absolute tick of its track.
 */
public abstract class MidiEvent {
  private final long tick;
  private final int channel;
  private final int note;
  private final int velocity;

  protected MidiEvent(long tick, int channel, int note, int velocity) {
    this.tick = tick;
    this.channel = channel;
    this.note = note;
    this.velocity = velocity;
  }

  /**
   * The high half of the status byte: 0x9 for note on, 0x8 for note off.
   */
  protected abstract int getType();

  public long getTick() {
    return tick;
  }

  public int getNote() {
    return note;
  }

  /**
   * Writes the status byte and the two data bytes; the delta time is the track's.
   */
  public void writeTo(OutputStream out) throws IOException {
    out.write((getType() << 4) | channel);
    out.write(note);
    out.write(velocity);
  }
}
