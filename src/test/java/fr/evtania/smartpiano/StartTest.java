/*
 * Drives the app from its launcher intent, through sample loading, into the Keyboard activity. The
 * test finds the launcher activity through the package manager and lets the main looper run. It
 * then reports each sample in the application's sound pool as loaded, and checks that the load bar
 * widens after every report. After the last sample it expects the loader to have started Keyboard,
 * builds that activity from the captured intent, and raises the surface callbacks so a keyboard
 * drawer exists to report its sizes.
 */
package fr.evtania.smartpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import device.ShadowDeviceSurfaceView;

import fr.evtania.smartpiano.keyboards.KeyboardDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

/**
 * The app's start: the launcher activity that the manifest declares loads the samples, the bar
 * grows with each load-complete callback (the device's part, played here), and Keyboard opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void launcherLoadsTheSamplesAndOpensKeyboard() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // asSubclass throws ClassCastException if the manifest's launcher class is not an Activity.
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity loader = Robolectric.buildActivity(launcher, launch).setup().get();
    System.out.println("started " + launcher.getSimpleName() + " in " + app.getClass().getSimpleName());

    // Runs main-thread work that falls due within 100 ms before the sound pool is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    // This cast only works if the application class is an AudioHolder.
    AudioHolder audio = (AudioHolder) app;
    int lastWidth = 0;
    for (int i = 0; i < audio.noteSounds.size(); i++) {
      // Each stored value in noteSounds is passed as the id of a sample that loaded successfully.
      shadowOf(audio.soundPool).notifyResourceLoaded(audio.noteSounds.valueAt(i), true);
      int width = loader.findViewById(R.id.loadBar).getLayoutParams().width;
      System.out.println("sample " + (i + 1) + " of " + audio.noteSounds.size() + " loaded, load bar " + width + " px");
      // Growth must be strict, so a load callback that leaves the bar's width unchanged fails the
      // test.
      assertTrue(width > lastWidth);
      lastWidth = width;
    }

    // This is null if the loader started nothing, which would then fail with a
    // NullPointerException.
    Intent next = shadowOf(loader).getNextStartedActivity();
    assertEquals(Keyboard.class.getName(), next.getComponent().getClassName());
    Keyboard keyboard = Robolectric.buildActivity(Keyboard.class, next).setup().get();
    ShadowDeviceSurfaceView surface = Shadow.extract(keyboard.keyboardView);
    // create() raises surfaceCreated and surfaceChanged with the view's size, then waits up to
    // about 5 s for a posted frame, so the drawer is in place when it is read below.
    surface.create();
    KeyboardDrawer drawer = (KeyboardDrawer) keyboard.keyboardView.drawer;
    System.out.println("opened " + keyboard.getClass().getSimpleName() + " (" + keyboard.getActionBar().getTitle() + "): "
        + KeyboardDrawer.keyCount + " keys of " + drawer.keyWidth + " px, " + (int) drawer.totalWidth + " px in all");
    // Raises surfaceDestroyed so that drawing stops before the test returns.
    surface.destroy();
  }
}
