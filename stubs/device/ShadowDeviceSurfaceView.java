/*
 * Stand-in for the device's part of a SurfaceView, which Robolectric lacks: the surface itself.
 * The holder keeps the callbacks the view adds, reports the view's laid-out size as the surface
 * frame and hands out a canvas on a bitmap of that size. create() and destroy() raise the
 * callbacks as the window system would; create() returns once a frame is on the surface.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDeviceSurfaceView extends ShadowSurfaceView {
  private final Holder holder = new Holder();

  @Implementation
  @Override
  protected SurfaceHolder getHolder() {
    return holder;
  }

  /** The surface is made once the view is laid out. */
  public void create() throws InterruptedException {
    int frames = holder.frames;
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      callback.surfaceCreated(holder);
    }
    holder.emitSurfaceChanged(PixelFormat.RGB_565, realView.getWidth(), realView.getHeight());
    for (int i = 0; i < 500 && holder.frames == frames; i++) {
      Thread.sleep(10);
    }
  }

  /** The surface goes when the view's window stops. */
  public void destroy() {
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      callback.surfaceDestroyed(holder);
    }
  }

  private class Holder extends FakeSurfaceHolder {
    private Bitmap bitmap;
    private volatile int frames;

    @Override
    public Rect getSurfaceFrame() {
      return new Rect(0, 0, realView.getWidth(), realView.getHeight());
    }

    @Override
    public Canvas lockCanvas() {
      if (bitmap == null) {
        bitmap = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
      }
      return new Canvas(bitmap);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
      frames++;
    }
  }
}
