package lib.midi.file;

import lib.midi.file.event.MidiEvent;
import lib.midi.file.event.NoteOffEvent;
import lib.midi.file.event.NoteOnEvent;

import midi.util.ByteUtils;
import midi.util.VarInt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The note events of one track chunk, in tick order.
 */
public class MidiTrack {
  private final List<MidiEvent> events = new ArrayList<MidiEvent>();

  public MidiTrack() {
  }

  /**
   * Reads the data of an MTrk chunk. Only note events are kept; meta, sysex and other channel
   * events are skipped. A data byte where a status byte is expected repeats the last status
   * (running status).
   */
  MidiTrack(byte[] data) throws IOException {
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    long tick = 0;
    int status = 0;

    while (in.available() > 0) {
      tick += new VarInt(in).getValue();
      int b = in.read();

      if (b == 0xFF) {
        // meta event: type, length, data
        in.read();
        in.skip(new VarInt(in).getValue());
        continue;
      } else if (b == 0xF0 || b == 0xF7) {
        // sysex event: length, data
        in.skip(new VarInt(in).getValue());
        continue;
      } else if (b >= 0x80) {
        status = b;
        b = in.read();
      }

      int type = status >> 4;
      // program change and channel pressure have a single data byte
      int data2 = type == 0xC || type == 0xD ? 0 : in.read();

      // a note on with velocity 0 is a note off
      if (type == 0x9 && data2 > 0) {
        events.add(new NoteOnEvent(tick, status & 0xF, b, data2));
      } else if (type == 0x8 || type == 0x9) {
        events.add(new NoteOffEvent(tick, status & 0xF, b, data2));
      }
    }
  }

  public List<MidiEvent> getEvents() {
    return events;
  }

  /**
   * Inserts after every event of the same tick or earlier, so the events stay in tick order.
   */
  public void insertEvent(MidiEvent event) {
    int index = events.size();
    while (index > 0 && events.get(index - 1).getTick() > event.getTick()) {
      index--;
    }
    events.add(index, event);
  }

  /**
   * Writes the MTrk chunk: each event after its delta time, then the end of track.
   */
  void writeTo(OutputStream out) throws IOException {
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    long tick = 0;
    for (MidiEvent event : events) {
      data.write(new VarInt((int) (event.getTick() - tick)).getBytes());
      event.writeTo(data);
      tick = event.getTick();
    }
    data.write(new byte[] {0, (byte) 0xFF, 0x2F, 0});

    out.write("MTrk".getBytes("US-ASCII"));
    out.write(ByteUtils.intToBytes(data.size(), 4));
    data.writeTo(out);
  }
}
