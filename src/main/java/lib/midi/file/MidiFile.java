package lib.midi.file;

import midi.util.ByteUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A Standard MIDI File, format 0 or 1.
 */
public class MidiFile {
  /**
   * 500 ticks per quarter note: at the default tempo of 120 bpm one tick is one millisecond.
   */
  private static final int RESOLUTION = 500;

  private final List<MidiTrack> tracks = new ArrayList<MidiTrack>();

  public MidiFile() {
  }

  /**
   * Throws IOException for a file that does not hold a MIDI header and its tracks.
   */
  public MidiFile(File file) throws IOException {
    try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
      byte[] header = readChunk(in, "MThd");
      int trackCount = ByteUtils.readUnsigned(header, 2, 2);
      for (int i = 0; i < trackCount; i++) {
        tracks.add(new MidiTrack(readChunk(in, "MTrk")));
      }
    }
  }

  private static byte[] readChunk(DataInputStream in, String id) throws IOException {
    byte[] head = new byte[8];
    in.readFully(head);
    if (!ByteUtils.equalRange(head, id.getBytes("US-ASCII"), 0, 4)) {
      throw new IOException("not a MIDI file: no " + id + " chunk");
    }

    byte[] data = new byte[ByteUtils.readUnsigned(head, 4, 4)];
    in.readFully(data);
    return data;
  }

  public List<MidiTrack> getTracks() {
    return tracks;
  }

  public void addTrack(MidiTrack track) {
    tracks.add(track);
  }

  /**
   * Writes format 0 for a single track, format 1 for more.
   */
  public void writeTo(File file) throws IOException {
    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
      out.write("MThd".getBytes("US-ASCII"));
      out.write(ByteUtils.intToBytes(6, 4));
      out.write(ByteUtils.intToBytes(tracks.size() > 1 ? 1 : 0, 2));
      out.write(ByteUtils.intToBytes(tracks.size(), 2));
      out.write(ByteUtils.intToBytes(RESOLUTION, 2));

      for (MidiTrack track : tracks) {
        track.writeTo(out);
      }
    }
  }
}
