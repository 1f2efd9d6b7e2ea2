/*
 * Touch surface for a piano keyboard whose key layout and drawing belong to a KeyboardDrawer built
 * from the hosting Keyboard's scale settings. Every touch event recomputes, for each laid-out key,
 * whether a pointer still rests on it. Only keys whose state changed are reported to the
 * KeyListener, as note baseNote + key, and only they request a redraw. A surface size change lays
 * the keys out again.
 */
package fr.evtania.smartpiano.keyboards;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import fr.evtania.smartpiano.Keyboard;

public class KSurface extends KeyboardView implements View.OnTouchListener {
	private KeyListener keyListener;
    private Keyboard keyboard;

    public KSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().setFormat(PixelFormat.RGB_565);
        setOnTouchListener(this);
        
        // This throws ClassCastException unless the view is created with the Keyboard itself as
        // its context.
        keyboard = (Keyboard)context;
    }
    
    public boolean hitTest(int key, float x, float y) {
        return ((KeyboardDrawer) drawer).keyRegions[key].contains((int)x, (int)y);
    }

    @Override
    protected KeyboardDrawer getDrawer() {
        return new KeyboardDrawer(getHolder(), keyboard.scale, keyboard.scalingEnabled);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        for(int key = 0; key < ((KeyboardDrawer) drawer).pressed.length; key++) {
            if(((KeyboardDrawer) drawer).keyRegions[key] == null)
            	continue;
            
            boolean down = false;
            for(int finger = 0; finger < e.getPointerCount(); finger++) {
                // the first finger on the key decides; a finger being lifted releases it, and a
                // cancel releases every finger
                if(hitTest(key, e.getX(finger), e.getY(finger))) {
                    // With fingers 0 and 1 on the same key, lifting finger 1 still lets finger 0
                    // decide first, so the key stays down.
                    down = !(e.getActionMasked() == MotionEvent.ACTION_CANCEL ||
                    e.getActionIndex() == finger && (e.getActionMasked() == MotionEvent.ACTION_UP ||
                    e.getActionMasked() == MotionEvent.ACTION_POINTER_UP));
                    break;
                }
            }
            
            if(((KeyboardDrawer) drawer).pressed[key] != down) {
                ((KeyboardDrawer) drawer).pressed[key] = down;
                // keyListener must be set before the first touch that changes a key.
                keyListener.onKeyStateChanged(KeyboardDrawer.baseNote + key, down);
                ((KeyboardDrawer) drawer).requestDraw();
            }
        }
        
        return true;
    }
    
    public void setKeyboardListener(KeyListener listener) {
        keyListener = listener;
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		((KeyboardDrawer) drawer).layoutKeys();
		((KeyboardDrawer) drawer).requestDraw();
	}
}
