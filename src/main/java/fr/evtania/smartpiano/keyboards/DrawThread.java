/*
 * Runs a render loop on its own thread. requestDraw raises a flag, and while running stays true
 * the loop polls that flag. When it is set, the loop locks the surface canvas, calls the
 * subclass's drawFrame while holding the holder's monitor, and posts the result. Setting running
 * to false ends the loop.
 */
package fr.evtania.smartpiano.keyboards;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public abstract class DrawThread extends Thread {
	public volatile boolean running = true;
	private volatile boolean needsDraw = true;
	protected final SurfaceHolder holder;
	protected final Rect frameRect;

    private long frameTime = 0;
    private int frameCount = 0;

    public DrawThread(SurfaceHolder holder) {
        super();
        this.holder = holder;
        this.frameRect = holder.getSurfaceFrame();
    }
    public void requestDraw() {
        needsDraw = true;
    }

	protected abstract void drawFrame(Canvas canvas);

    @Override
    public void run() {
        while (running) {
        	if(needsDraw) {
        		// The flag is cleared before drawing, so a request that arrives mid-frame yields
        		// one more frame.
        		needsDraw = false;
        		Canvas canvas = null;
        		try {
        			canvas = holder.lockCanvas();
        			
        			if(canvas == null)
        				continue;
        			
        			synchronized(holder) {
        				drawFrame(canvas);
        			}
        		} finally {
        			if(canvas != null)
        				holder.unlockCanvasAndPost(canvas);
        		}
        	}
        }
    }
}
