package fr.evtania.smartpiano;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What the tests do in the device's and the user's place.
 */
public class Host {
  /** What Loader has done by the time Keyboard opens. */
  public static AudioHolder loadedApp() {
    AudioHolder app = (AudioHolder) RuntimeEnvironment.getApplication();
    app.loadSounds(null);
    return app;
  }

  /** A single finger at window coordinates. */
  public static void touch(Activity activity, int action, float x, float y) {
    MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
    activity.dispatchTouchEvent(event);
    event.recycle();
  }

  /** Waits for the keyboard's draw thread, reading what it lays out under the holder's lock. */
  public static void await(Keyboard keyboard, BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500; i++) {
      synchronized (keyboard.keyboardView.getHolder()) {
        if (condition.getAsBoolean()) {
          return;
        }
      }
      Thread.sleep(10);
    }
    fail("the draw thread did not get there");
  }

  /**
   * A MIDI file as other tools write it: a tempo meta event and a sysex event, then the notes in
   * running status, each ended by a note on of velocity 0, 96 ticks later.
   */
  public static File midiFile(int... notes) throws IOException {
    ByteArrayOutputStream track = new ByteArrayOutputStream();
    track.write(new byte[] {0, (byte) 0xFF, 0x51, 3, 7, (byte) 0xA1, 0x20, 0, (byte) 0xF0, 2, 0x7E, (byte) 0xF7, 0, (byte) 0x90});
    for (int note : notes) {
      track.write(new byte[] {(byte) note, 64, 96, (byte) note, 0, 0});
    }
    track.write(new byte[] {(byte) 0xFF, 0x2F, 0});

    File file = File.createTempFile("song", ".mid");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 1, (byte) 0xE0, 'M', 'T', 'r', 'k', 0, 0, 0, (byte) track.size()});
      track.writeTo(out);
    }
    return file;
  }
}
