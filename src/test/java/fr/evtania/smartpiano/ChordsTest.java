package fr.evtania.smartpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class ChordsTest {
  @Test
  public void chosenRootAndTypeShowPlayAndNameTheChord() {
    AudioHolder app = Host.loadedApp();
    Keyboard keyboard = Robolectric.buildActivity(Keyboard.class).setup().get();
    keyboard.onMenuItemSelected(0, new RoboMenuItem(R.id.chords));
    ChordsBrowser chords = Robolectric.buildActivity(ChordsBrowser.class, shadowOf(keyboard).getNextStartedActivity()).setup().get();

    chords.noteList.performItemClick(null, 2, 2);
    chords.chordList.performItemClick(null, 0, 0);
    assertEquals("D Major (D)", chords.chordName.getText().toString());
    assertEquals("D F# A ", chords.chordText.getText().toString());
    assertEquals("2 6 9 ", chords.chordNumbers.getText().toString());
    // D3 (50) on the D#3 sample a semitone lower, F#3 and A3 on their own
    ShadowSoundPool pool = shadowOf(app.soundPool);
    assertEquals(Math.pow(2, -1 / 12.0), pool.getResourcePlaybacks(R.raw.pianod3dp).get(0).rate, 0.001);
    assertTrue(pool.wasResourcePlayed(R.raw.pianof3dp));
    assertTrue(pool.wasResourcePlayed(R.raw.pianoa3p));

    // another root redraws the chosen type; A major's C# and E go up to the second octave
    chords.noteList.performItemClick(null, 9, 9);
    assertEquals("A Major (A)", chords.chordName.getText().toString());
    assertEquals(Color.rgb(0xFF, 0, 0), chords.keyboard.keyFills[9].getColor());
    assertEquals(Color.rgb(0xFF, 0x7F, 0x7F), chords.keyboard.keyFills[13].getColor());
    assertEquals(Color.rgb(0xFF, 0x7F, 0x7F), chords.keyboard.keyFills[16].getColor());
    // C#4 (61) on the C4 sample a semitone higher
    assertEquals(Math.pow(2, 1 / 12.0), pool.getResourcePlaybacks(R.raw.pianoc4p).get(0).rate, 0.001);

    // a new note count on the laid-out keyboard lays out as many keys as it has fills
    chords.keyboard.setNoteCount(12);
    chords.keyboard.draw(new Canvas(Bitmap.createBitmap(chords.keyboard.getWidth(), chords.keyboard.getHeight(), Bitmap.Config.ARGB_8888)));
    assertEquals(12, chords.keyboard.keyPaths.length);
  }
}
