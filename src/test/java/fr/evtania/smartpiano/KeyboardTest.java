/*
 * Robolectric tests that drive the Keyboard activity through touches at key positions, menu
 * toggles and reflection into its touch listener. Each test starts from a loaded app, a set-up
 * Keyboard whose surface shadow is created before the drawer's key bounds are read, and a menu
 * filled by the activity; the surface is destroyed after each test. Scrolling is applied by the
 * draw thread, so checks on the bounds it writes go through Host.await rather than asserting at
 * once. The tests cover sampled pitch, vibration, sustain, scrolling within both ends, stored
 * toggles, releasing held keys, and recording to a MIDI file that Analyser then opens.
 */
package fr.evtania.smartpiano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ListView;

import device.ShadowDeviceSurfaceView;

import fr.evtania.smartpiano.keyboards.KeyType;
import fr.evtania.smartpiano.keyboards.KeyboardDrawer;
import fr.evtania.smartpiano.sound.KeyboardTouchListener;
import fr.evtania.smartpiano.sound.NotePlayer;

import lib.midi.file.MidiFile;
import lib.midi.file.event.MidiEvent;
import lib.midi.file.event.NoteOnEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
  // keys F4 and G4, midi 65 and 67; the sample nearest to F4 is F#4, 66
  static final int F4 = 29;
  /**
   * Indices into the drawer's key arrays, not midi numbers: F4 is index 29 and midi 65, G4 index
   * 31 and midi 67, so index 0 is midi 36.
   */
  static final int G4 = 31;

  AudioHolder app;
  Keyboard keyboard;
  ShadowDeviceSurfaceView surface;
  KeyboardDrawer drawer;
  Menu menu;

  @Before
  public void openKeyboard() throws Exception {
    app = Host.loadedApp();
    keyboard = Robolectric.buildActivity(Keyboard.class).setup().get();
    // Shadow.extract reaches the surface view's shadow; create() runs before the drawer is read,
    // and closeSurface destroys it after each test.
    surface = Shadow.extract(keyboard.keyboardView);
    surface.create();
    drawer = (KeyboardDrawer) keyboard.keyboardView.drawer;
    menu = menu(keyboard);
  }

  @After
  public void closeSurface() {
    surface.destroy();
  }

  /**
   * Aims at the key's horizontal centre, 5 pixels above its bottom, and adds the view's position
   * in the window, since Host.touch dispatches window coordinates.
   */
  void touchKey(int key, int action) {
    int[] origin = new int[2];
    keyboard.keyboardView.getLocationInWindow(origin);
    Host.touch(keyboard, action, origin[0] + drawer.keyBounds[key].centerX(), origin[1] + drawer.keyBounds[key].bottom - 5);
  }

  /** The options menu, as the window makes it. */
  static Menu menu(Keyboard keyboard) {
    // onCreateOptionsMenu fills a RoboMenu, so findItem gives the same items the menu handler
    // toggles, checked from the stored settings.
    Menu menu = new RoboMenu(keyboard);
    keyboard.onCreateOptionsMenu(menu);
    return menu;
  }

  @Test
  public void touchedKeyPlaysTheNearestSampleShiftedVibratesAndLights() throws Exception {
    touchKey(F4, MotionEvent.ACTION_DOWN);

    // F4, midi 65, plays the F#4 sample, 66, one semitone down: a rate of 2^(-1/12), about 0.944.
    assertEquals(Math.pow(2, -1 / 12.0), shadowOf(app.soundPool).getResourcePlaybacks(R.raw.pianof4dp).get(0).rate, 0.001);
    // The same touch vibrates for 10 ms.
    assertEquals(10, shadowOf(app.vibrator).getMilliseconds());
    assertTrue(drawer.pressed[F4]);

    // notePlayer is private in KeyboardTouchListener, so it is read by reflection.
    NotePlayer player = notePlayer();
    // sustain is on at first: a released key keeps sounding
    touchKey(F4, MotionEvent.ACTION_UP);
    assertFalse(drawer.pressed[F4]);
    assertTrue(player.isPlaying(65));

    // Selecting sustain turns it off; from then on releasing a key stops its note.
    keyboard.onMenuItemSelected(0, menu.findItem(R.id.sustain));
    touchKey(F4, MotionEvent.ACTION_DOWN);
    touchKey(F4, MotionEvent.ACTION_UP);
    assertFalse(player.isPlaying(65));
  }

  @Test
  public void draggingTheTopBarScrollsTheKeysWithinBothEnds() throws Exception {
    float left = drawer.keyBounds[F4].left;
    // A drag along the top bar at y = 10 moves the keys with the finger: from 200 to 100 shifts
    // them 100 pixels left.
    Host.touch(keyboard, MotionEvent.ACTION_DOWN, 200, 10);
    Host.touch(keyboard, MotionEvent.ACTION_MOVE, 100, 10);
    Host.await(keyboard, () -> drawer.keyBounds[F4].left == left - 100);

    // A drag far past either end is clamped: the last key's right edge stops at the view's width,
    // the first key's left edge at 0.
    Host.touch(keyboard, MotionEvent.ACTION_MOVE, -10000, 10);
    Host.await(keyboard, () -> drawer.keyBounds[KeyboardDrawer.keyCount - 1].right == keyboard.keyboardView.getWidth());

    Host.touch(keyboard, MotionEvent.ACTION_MOVE, 10000, 10);
    Host.await(keyboard, () -> drawer.keyBounds[0].left == 0);
  }

  @Test
  public void menuTogglesAreStoredAndReadBackOnTheNextStart() {
    // Each toggle flips from its starting state, and compact mode takes effect at once on the
    // drawer.
    keyboard.onMenuItemSelected(0, menu.findItem(R.id.sustain));
    keyboard.onMenuItemSelected(0, menu.findItem(R.id.vibrate));
    keyboard.onMenuItemSelected(0, menu.findItem(R.id.scaling));
    // compact: every key is a plain white key of the same width
    assertEquals(KeyType.NONE, drawer.keyTypeAt(1));
    // In compact mode every key is keyWidth wide, so the total is keyCount times keyWidth.
    assertEquals(KeyboardDrawer.keyCount * drawer.keyWidth, drawer.totalWidth, 0);

    keyboard.onMenuItemSelected(0, menu.findItem(R.id.help));
    assertEquals("Use the top bar to scroll.", ShadowToast.getTextOfLatestToast());

    // A second Keyboard in the same test reads the same stored preferences, so it shows what the
    // toggles saved.
    Keyboard next = Robolectric.buildActivity(Keyboard.class).setup().get();
    assertFalse(next.keyboardEvents.sustain);
    assertFalse(next.keyboardEvents.vibrate);
    assertTrue(next.scalingEnabled);
    assertFalse(menu(next).findItem(R.id.sustain).isChecked());
    assertTrue(menu(next).findItem(R.id.scaling).isChecked());
  }

  @Test
  public void keysHeldWhenTheKeyboardScrollsOrTheGestureIsCancelledAreReleased() throws Exception {
    // With sustain off a lifted finger stops its note; after the scroll the finger stands over
    // another key, yet F4 must not keep sounding.
    keyboard.onMenuItemSelected(0, menu.findItem(R.id.sustain));
    NotePlayer player = notePlayer();
    int[] origin = new int[2];
    keyboard.keyboardView.getLocationInWindow(origin);
    float x = origin[0] + drawer.keyBounds[F4].centerX();
    float y = origin[1] + drawer.keyBounds[F4].bottom - 5;
    Host.touch(keyboard, MotionEvent.ACTION_DOWN, x, y);
    // scrollBy moves the keys one key width; the await waits until F4 has left the point under the
    // finger.
    drawer.scrollBy(drawer.keyWidth);
    Host.await(keyboard, () -> drawer.keyBounds[F4].right <= x - origin[0]);
    Host.touch(keyboard, MotionEvent.ACTION_UP, x, y);
    assertFalse(player.isPlaying(65));

    // two fingers, on F4 and G4, then the system cancels the gesture
    float[] xs = {drawer.keyBounds[F4].centerX(), drawer.keyBounds[G4].centerX()};
    float[] ys = {drawer.keyBounds[F4].bottom - 5, drawer.keyBounds[G4].bottom - 5};
    // A pointer down for index 1 that carries both fingers; both notes are expected to sound after
    // this one event.
    keyboard.keyboardView.onTouch(keyboard.keyboardView, fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, xs, ys));
    assertTrue(player.isPlaying(65) && player.isPlaying(67));
    // A cancel must release every held key, both its light and its sound.
    keyboard.keyboardView.onTouch(keyboard.keyboardView, fingers(MotionEvent.ACTION_CANCEL, xs, ys));
    assertFalse(drawer.pressed[F4] || drawer.pressed[G4]);
    assertFalse(player.isPlaying(65) || player.isPlaying(67));
  }

  /**
   * Builds a multi-touch event with ids 0 to n-1; it goes straight to the view's onTouch, so the
   * coordinates are the view's own, with no window offset.
   */
  static MotionEvent fingers(int action, float[] xs, float[] ys) {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
    for (int i = 0; i < xs.length; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xs[i];
      coords[i].y = ys[i];
    }
    // The arguments after the coordinates: meta state 0, button state 0, x and y precision 1,
    // device id 0, edge flags 0, source 0, flags 0.
    return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  NotePlayer notePlayer() throws Exception {
    Field field = KeyboardTouchListener.class.getDeclaredField("notePlayer");
    field.setAccessible(true);
    return (NotePlayer) field.get(keyboard.keyboardEvents);
  }

  @Test
  public void recordingIsWrittenAsMidiAndOpenedInAnalyser() throws Exception {
    // earlier recordings, one of them deleted since: the count would name the new one 003
    Files.write(new File(keyboard.recordFolder, "record-001.mid").toPath(), new byte[] {1});
    // The new name follows the highest number found, 3, giving record-004, and record-003's one
    // byte must stay untouched.
    Files.write(new File(keyboard.recordFolder, "record-003.mid").toPath(), new byte[] {3});
    // The first rec selection starts recording; the second, below, stops it, writes the file and
    // starts Analyser on it for a result.
    keyboard.onMenuItemSelected(0, menu.findItem(R.id.rec));
    touchKey(F4, MotionEvent.ACTION_DOWN);
    touchKey(F4, MotionEvent.ACTION_UP);
    // G4 half a second later: its note on goes before F4's note off, a second after F4's press
    keyboard.recordStartTime -= 500;
    touchKey(G4, MotionEvent.ACTION_DOWN);
    // G4 is still held when recording stops, so its note off is expected last.
    keyboard.onMenuItemSelected(0, menu.findItem(R.id.rec));

    assertArrayEquals(new byte[] {3}, Files.readAllBytes(new File(keyboard.recordFolder, "record-003.mid").toPath()));
    File file = new File(keyboard.recordFolder, "record-004.mid");
    Intent analyse = shadowOf(keyboard).getNextStartedActivityForResult().intent;
    assertEquals(Uri.fromFile(file), analyse.getData());

    List<String> events = new ArrayList<String>();
    // The file is read back with MidiFile, whose reader keeps only the note events, in the order
    // they were written.
    for (MidiEvent event : new MidiFile(file).getTracks().get(0).getEvents()) {
      events.add((event instanceof NoteOnEvent ? "on " : "off ") + event.getNote());
    }
    assertEquals(Arrays.asList("on 65", "on 67", "off 65", "off 67"), events);

    Analyser analyser = Robolectric.buildActivity(Analyser.class, analyse).setup().get();
    ListView results = analyser.findViewById(R.id.listResults);
    assertTrue(results.getAdapter().getCount() > 0);
    // Analyser's fills are indexed by pitch class, so 5 and 7 are F and G, the two recorded notes.
    assertTrue(analyser.noteKeyboard.keyFills[5] != null && analyser.noteKeyboard.keyFills[7] != null);
  }
}
