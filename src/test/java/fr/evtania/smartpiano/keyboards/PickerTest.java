/*
 * Exercises the scale picker as Keyboard opens it. Before each test, Keyboard is built, its pick
 * menu item is selected, and Picker is built from the captured intent. A scale is chosen in one of
 * three ways: by touching a CircleView at points computed from its ring geometry, with the plus
 * and minus buttons that shift the key signature, or through a Browser activity. Results are
 * passed back by hand with receiveResult. The checks read the circle's selected grid, the sign
 * image, the preview's paints, the keyboard title and the drawer's key paints.
 */
package fr.evtania.smartpiano.keyboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import device.ShadowDeviceSurfaceView;

import fr.evtania.smartpiano.AudioHolder;
import fr.evtania.smartpiano.Browser;
import fr.evtania.smartpiano.Host;
import fr.evtania.smartpiano.Keyboard;
import fr.evtania.smartpiano.Picker;
import fr.evtania.smartpiano.R;
import fr.evtania.smartpiano.circles.CircleView;
import fr.evtania.smartpiano.scales.Scale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In this package for the drawers' protected paint and draw methods.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
  AudioHolder app;
  Keyboard keyboard;
  /**
   * Kept so that returned results can be matched to Keyboard's request.
   */
  Intent toPicker;
  Picker picker;

  @Before
  public void openPickerFromKeyboard() {
    app = Host.loadedApp();
    keyboard = Robolectric.buildActivity(Keyboard.class).setup().get();
    // Feature id 0 together with the pick item id makes Keyboard start Picker for a result.
    keyboard.onMenuItemSelected(0, new RoboMenuItem(R.id.pick));
    toPicker = shadowOf(keyboard).getNextStartedActivityForResult().intent;
    picker = Robolectric.buildActivity(Picker.class, toPicker).setup().get();
  }

  /** Touches the middle of a slot; ring 0 is the outermost. */
  static boolean touch(CircleView circle, int ring, int slot) {
    // Ring r's middle lies (items.length − r − 0.5) steps from the centre, so ring 0 is the
    // outermost. With 3 items, ring 0 is at 2.5 steps, ring 2 at 0.5 steps, and ring −1 at 3.5
    // steps, outside every ring.
    double distance = (circle.items.length - ring - 0.5) * (circle.unitSize + circle.ringStep);
    // Math.max lets ring −1 use ring 0's slice angle, and slot + 0.5 aims at the middle of the
    // slot.
    double angle = circle.sliceAngles[Math.max(ring, 0)] * (slot + 0.5);
    MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
        (float) (circle.centerX + Math.cos(angle) * distance), (float) (circle.centerY + Math.sin(angle) * distance), 0);
    return circle.dispatchTouchEvent(event);
  }

  Scale returned(Activity activity) {
    return shadowOf(activity).getResultIntent().getParcelableExtra("scale");
  }

  void click(int button, int times) {
    for (int i = 0; i < times; i++) {
      picker.findViewById(button).performClick();
    }
  }

  void assertSign(int offset) {
    ImageView sign = picker.findViewById(R.id.signImg);
    // The offset is added to 7, so an offset of −1 reads index 6 and an offset of 6 reads index
    // 13.
    assertSame(app.keyBitmaps[7 + offset], ((BitmapDrawable) sign.getDrawable()).getBitmap());
  }

  @Test
  public void circleAndSignsPickAScaleThatKeyboardShowsInColour() throws Exception {
    CircleView circle = picker.findViewById(R.id.circle);
    touch(circle, 0, 1);
    assertTrue(circle.selected[0][1]);
    assertSign(1);

    // One plus moves the selection from slot 1 to slot 2 and the sign from 1 to 2.
    click(R.id.plus, 1);
    assertTrue(circle.selected[0][2]);
    assertSign(2);
    Minikeyboard preview = picker.findViewById(R.id.minikeyboard);
    List<Paint> fills = new ArrayList<Paint>();
    // Records the paint of each drawPath call so the preview's fills can be counted.
    preview.onDraw(new Canvas() {
      @Override
      public void drawPath(Path path, Paint paint) {
        fills.add(paint);
      }
    });
    assertEquals(1, Collections.frequency(fills, preview.rootPaint));
    assertEquals(6, Collections.frequency(fills, preview.scalePaint));

    // six sharps are "F#/Gb", which stands on the circle as F#
    click(R.id.plus, 4);
    assertTrue(circle.selected[0][6]);
    assertSign(6);
    // Seven minus clicks from slot 6 wrap past 0 to slot 11, and the sign goes from 6 to −1.
    click(R.id.minus, 7);
    assertTrue(circle.selected[0][11]);
    assertSign(-1);

    picker.findViewById(R.id.go).performClick();
    // Keyboard gets Picker's result only through this manual hand-off.
    shadowOf(keyboard).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    assertEquals("F Major", keyboard.getActionBar().getTitle());

    // the surface comes back once Picker has gone, and its new drawer colours the scale
    ShadowDeviceSurfaceView surface = Shadow.extract(keyboard.keyboardView);
    surface.create();
    KeyboardDrawer drawer = (KeyboardDrawer) keyboard.keyboardView.drawer;
    surface.destroy();
    // Key 5 takes the first scale paint and key 10 the second, while key 6 keeps the plain
    // black-key paint.
    assertSame(drawer.scalePaints[0], drawer.keyPaintFor(5));
    assertSame(drawer.scalePaints[1], drawer.keyPaintFor(10));
    assertSame(drawer.blackKeyPaint, drawer.keyPaintFor(6));
  }

  @Test
  public void circleTouchesMapToTheirRingAndSlot() {
    CircleView circle = picker.findViewById(R.id.circle);
    assertTrue(touch(circle, 2, 0));
    assertTrue(circle.selected[2][0]);
    assertTrue(touch(circle, 1, 1));
    assertTrue(circle.selected[1][1]);
    // Only one slot stays selected, so the second touch clears ring 2.
    assertFalse(circle.selected[2][0]);
    // outside the rings the touch is not taken
    assertFalse(touch(circle, -1, 3));
    assertTrue(circle.selected[1][1]);

    picker.findViewById(R.id.go).performClick();
    assertEquals("E Minor", returned(picker).getLabel());
    // level with the centre on the right: where the last slot ends and the first begins
    float outer = (circle.items.length - 0.5f) * (circle.unitSize + circle.ringStep);
    // At angle 0 the point sits on the seam between the last slot and the first, and it selects
    // slot 0.
    assertTrue(circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, circle.centerX + outer, circle.centerY, 0)));
    assertTrue(circle.selected[0][0]);
  }

  /**
   * Set by openBrowser and read by ok to match Browser's result to its request.
   */
  Intent toBrowser;

  /** Opens Browser from the picker's browse button. */
  Browser openBrowser() {
    picker.findViewById(R.id.browse).performClick();
    toBrowser = shadowOf(picker).getNextStartedActivityForResult().intent;
    return Robolectric.buildActivity(Browser.class, toBrowser).setup().get();
  }

  /** Taps OK, and Browser's result goes back to the picker. */
  void ok(Browser browser) {
    browser.ok(null);
    // Browser's own result code and intent are handed to the picker as its activity result.
    shadowOf(picker).receiveResult(toBrowser, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
  }

  void click(Activity activity, int list, int position) {
    ((ListView) activity.findViewById(list)).performItemClick(null, position, position);
  }

  @Test
  public void browsedScaleComesThroughPickerToKeyboard() {
    Browser browser = openBrowser();
    click(browser, R.id.listScales, 8);
    click(browser, R.id.listNotes, 1);
    click(browser, R.id.listSharp, 2);
    ok(browser);

    // A named scale from Browser makes Picker finish and forward it, so its result can then go on
    // to Keyboard.
    assertTrue(picker.isFinishing());
    shadowOf(keyboard).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    assertEquals("C# Dorian", keyboard.getActionBar().getTitle());
  }

  @Test
  public void browserWithNoScaleNameReturnsNothing() {
    Browser browser = openBrowser();
    // With a note picked but no scale, Browser cancels and Picker stays open.
    click(browser, R.id.listNotes, 1);
    ok(browser);

    assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
    assertFalse(picker.isFinishing());
  }
}
