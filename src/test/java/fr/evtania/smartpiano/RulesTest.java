/*
 * Tests of the rules beneath the activities, run under Robolectric so the application exists and
 * its samples are loaded before each one. They check scale names and key signatures parsed by
 * ScaleTable, pitch classes from KeyNames, hit and miss scoring in ScaleVotes, the VarInt and
 * ByteUtils encodings at their edges, MIDI reading through running status, NotePlayer's sample
 * choice and pitch ratios, and the compact layout of KeyboardDrawer. Each test builds its own
 * objects, so none depends on another.
 */
package fr.evtania.smartpiano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.SurfaceView;

import fr.evtania.smartpiano.analysis.ScaleVotes;
import fr.evtania.smartpiano.keyboards.KeyType;
import fr.evtania.smartpiano.keyboards.KeyboardDrawer;
import fr.evtania.smartpiano.scales.KeyNames;
import fr.evtania.smartpiano.scales.Scale;
import fr.evtania.smartpiano.scales.ScaleTable;
import fr.evtania.smartpiano.sound.NotePlayer;

import lib.midi.file.MidiFile;
import lib.midi.file.event.MidiEvent;
import lib.midi.file.event.NoteOnEvent;

import midi.util.ByteUtils;
import midi.util.VarInt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
  AudioHolder app;

  /** The app as these rules find it, its samples loaded. */
  @Before
  public void loadApp() {
    app = Host.loadedApp();
  }

  @Test
  public void scaleNamesParseToTheirScale() {
    ScaleTable table = new ScaleTable();
    // every key signature Picker shows, "F#/Gb" and "B/Cb" among them, is the major on its fifth
    for (int sign = -7; sign <= 7; sign++) {
      // Each step of sign moves the root a fifth, 7 semitones, mod 12: sign 2 gives 14 mod 12 = 2,
      // D, and sign -1 gives floorMod(-7, 12) = 5, F; floorMod keeps negative signs in 0 to 11.
      Scale scale = table.parseScale(ScaleTable.keySignature(sign));
      assertEquals("Major", scale.name);
      assertEquals(Math.floorMod(7 * sign, 12), scale.getRoot());
    }
    // Ebm comes back under its sharp spelling, D# Minor, as does G#m.
    assertEquals("D# Minor", table.parseScale("Ebm").getLabel());
    assertEquals("G# Minor", table.parseScale("G#m").getLabel());
    assertEquals("D Dorian", table.parseScale("D Dorian").getLabel());
    // A null name parses to null rather than throwing.
    assertNull(table.parseScale(null));
  }

  @Test
  public void noteNumbersFollowTheirAccidentals() {
    assertEquals(0, KeyNames.noteNumber("C"));
    assertEquals(1, KeyNames.noteNumber("C#"));
    assertEquals(1, KeyNames.noteNumber("Db"));
    // Cb: the letter gives 0, the flat takes it to -1, and (-1 + 12) % 12 = 11.
    assertEquals(11, KeyNames.noteNumber("Cb"));
    // B#: 11 + 1 = 12, which wraps to 0.
    assertEquals(0, KeyNames.noteNumber("B#"));
  }

  @Test
  public void votesScoreHitsLessMissesAndSortDescending() {
    ScaleVotes votes = new ScaleVotes();
    // Three votes for C and one for C#.
    for (int note : new int[] {0, 0, 0, 1}) {
      votes.addVote(note);
    }
    Map<Scale, Integer> scores = votes.scoreScales(new ScaleTable(ScaleTable.createDefaultScales()));

    // with C and C# 3 + 1 = 4, with C alone 3 - 1 = 2, without C nothing above 0
    List<Integer> points = new ArrayList<Integer>(scores.values());
    // The map iterates in score order, so its first value is the best, 4.
    assertEquals(4, (int) points.get(0));
    // Every kept scale holds C: one without it would score at most 1 - 3 = -2.
    for (Map.Entry<Scale, Integer> score : scores.entrySet()) {
      assertTrue(score.getKey().containsNote(0));
      assertEquals(score.getKey().containsNote(1) ? 4 : 2, (int) score.getValue());
    }
    for (int i = 1; i < points.size(); i++) {
      assertTrue(points.get(i - 1) >= points.get(i));
    }
  }

  @Test
  public void varIntsAndBigEndianFieldsAtTheirBoundaries() throws IOException {
    // Values at each width edge of the variable-length quantity, which carries seven bits per byte
    // and sets the top bit on all but the last byte; 0x0FFFFFFF is the largest that fits in four
    // bytes.
    int[] values = {0, 127, 128, 16383, 16384, 0x0FFFFFFF};
    byte[][] encoded = {{0}, {0x7F}, {(byte) 0x81, 0}, {(byte) 0xFF, 0x7F}, {(byte) 0x81, (byte) 0x80, 0},
        {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x7F}};
    for (int i = 0; i < values.length; i++) {
      assertArrayEquals(encoded[i], new VarInt(values[i]).getBytes());
      // Each value must encode to its bytes and decode back from them.
      assertEquals(values[i], new VarInt(new ByteArrayInputStream(encoded[i])).getValue());
    }

    // Read big-endian and unsigned: two 0xFF bytes give 65535, not -1.
    assertEquals(65535, ByteUtils.readUnsigned(new byte[] {(byte) 0xFF, (byte) 0xFF}, 0, 2));
    // 258 = 1 * 256 + 2, written big-endian and padded to three bytes.
    assertArrayEquals(new byte[] {0, 1, 2}, ByteUtils.intToBytes(258, 3));
    assertTrue(ByteUtils.equalRange(new byte[] {1, 2}, new byte[] {1, 2, 3}, 0, 2));
    // A length of 3 reaches past the two-byte array and is expected to give false.
    assertFalse(ByteUtils.equalRange(new byte[] {1, 2}, new byte[] {1, 2, 3}, 0, 3));
  }

  @Test
  public void midiReadingFollowsRunningStatusPastMetaAndSysexEvents() throws IOException {
    List<String> events = new ArrayList<String>();
    // Host.midiFile puts a tempo meta event and a sysex event before notes in running status, each
    // ended by a velocity-0 note on 96 ticks later; the reader must skip both and read those as
    // note offs.
    for (MidiEvent event : new MidiFile(Host.midiFile(60, 64)).getTracks().get(0).getEvents()) {
      events.add((event instanceof NoteOnEvent ? "on " : "off ") + event.getNote() + " at " + event.getTick());
    }
    // The second note's on shares tick 96 with the first note's off and comes after it.
    assertEquals(Arrays.asList("on 60 at 0", "off 60 at 96", "on 64 at 96", "off 64 at 192"), events);

    try {
      // An empty file fails in readChunk, whose readFully reaches the end before the 8 header
      // bytes.
      new MidiFile(File.createTempFile("empty", ".mid"));
      fail("an empty file is no MIDI file");
    } catch (IOException expected) {
    }
  }

  @Test
  public void notesPlayTheNearestSampleAtTheirPitch() {
    // Notes past either end of the samples go to the nearest end: 20 gives 36 and 100 gives 92.
    NotePlayer player = new NotePlayer(app);
    assertEquals(36, player.nearestNote(20));
    assertEquals(36, player.nearestNote(37));
    // 79 lies between the samples 78 and 80: the lower one wins
    assertEquals(78, player.nearestNote(79));
    assertEquals(92, player.nearestNote(100));
    // An octave each way: 60 to 72 doubles the rate and 72 to 60 halves it, 2^(12/12) and
    // 2^(-12/12).
    assertEquals(2.0, player.pitchRatio(60, 72), 0.001);
    assertEquals(0.5, player.pitchRatio(72, 60), 0.001);
  }

  @Test
  public void compactModeLaysOutOnlyTheScaleNotesSideBySide() {
    // A SurfaceView laid out at 320 by 422 gives the drawer a size to lay the keys out in.
    SurfaceView surface = new SurfaceView(app);
    surface.layout(0, 0, 320, 422);
    // true makes the drawer compact, for the C major scale parsed from "C".
    KeyboardDrawer drawer = new KeyboardDrawer(surface.getHolder(), new ScaleTable().parseScale("C"), true);

    // C# is outside C major, so it has no region, and D's left edge meets C's right edge.
    assertNull(drawer.keyRegions[1]);
    assertEquals(drawer.keyBounds[0].right, drawer.keyBounds[2].left);
    // Only the scale's keys are laid out: 35 of them, each keyWidth wide.
    assertEquals(35 * drawer.keyWidth, drawer.totalWidth, 0);

    // updateMode(false) leaves compact mode on the same drawer, and C# comes back as a black key.
    drawer.updateMode(false);
    assertNotNull(drawer.keyRegions[1]);
    assertEquals(KeyType.BLACK, drawer.keyTypeAt(1));
  }
}
