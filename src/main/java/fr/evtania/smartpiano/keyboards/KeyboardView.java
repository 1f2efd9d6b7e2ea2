/*
 * Abstract SurfaceView that ties a DrawThread to the surface's lifetime. On creation the
 * subclass's getDrawer supplies it and it is started; size changes request a redraw; on
 * destruction the thread is stopped and joined.
 */
package fr.evtania.smartpiano.keyboards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

abstract class KeyboardView extends SurfaceView implements
		SurfaceHolder.Callback {
	protected abstract DrawThread getDrawer();
	public DrawThread drawer;

	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		drawer.requestDraw();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// getDrawer must return a fresh thread on each call, since a Java thread can be started
		// only once.
		drawer = getDrawer();
		drawer.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		drawer.running = false;
		// Wakes the thread if it waits on its own monitor; join then retries until the thread
		// ends, even through interrupts.
		synchronized (drawer) {
			drawer.notify();
		}
		while (true)
			try {
				drawer.join();
				break;
			} catch (InterruptedException e) {}
	}
}
