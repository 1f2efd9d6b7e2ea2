/*
 * Draws one twelve-key octave that fills the view width with seven white-key widths, and tints the
 * keys of the current Scale: the root in a darker red, its other notes in light pink. Key outlines
 * come from KeyboardDrawer.buildKeyPath, which is fed each key's type from a fixed twelve-entry
 * pattern and a running count of white keys.
 */
package fr.evtania.smartpiano.keyboards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import fr.evtania.smartpiano.scales.Scale;

public class Minikeyboard extends View {
	public float keyWidth;
	public Path[] keyPaths;
	
	private int viewWidth;
	private int viewHeight;
	public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint rootPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private KeyType[] keyTypes = new KeyType[]{KeyType.RIGHT, KeyType.BLACK, KeyType.BOTH, KeyType.BLACK, KeyType.LEFT, KeyType.RIGHT, KeyType.BLACK, KeyType.BOTH, KeyType.BLACK, KeyType.BOTH, KeyType.BLACK, KeyType.LEFT };
	private Scale scale;
	
	public Minikeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		outlinePaint.setColor(0xFF000000);
		outlinePaint.setStyle(Paint.Style.STROKE);
		
		scalePaint.setColor(Color.rgb(255, 200, 200));
		rootPaint.setColor(Color.rgb(255, 127, 127));
	}
	
	public KeyType keyTypeAt(int key) {
		return keyTypes[key % keyTypes.length];
	}
	
	protected void initKeys() {
		keyPaths = new Path[12];

		layoutKeys();
	}

	protected void buildKey(int key, int whiteOffset) {
		keyPaths[key] = KeyboardDrawer.buildKeyPath(whiteOffset * keyWidth, keyTypeAt(key), keyWidth, viewHeight);
	}
	
	protected void layoutKeys() {
		int whiteKey = 0;
		for(int key = 0; key < 12; key++) {
			buildKey(key, whiteKey);
			// Only non-BLACK types advance the count, so keys 0 to 11 get offsets 0, 1, 1, 2, 2,
			// 3, 4, 4, 5, 5, 6, 6, and each BLACK key receives the offset of the key after it.
			whiteKey += keyTypeAt(key) == KeyType.BLACK ? 0 : 1;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(0xFFFFFFFF);

		int note = 0;
		for(Path path : keyPaths) {
			// note counts keys from 0, so pitch class 0 of the scale falls on the first key.
			if(scale != null && scale.containsNote(note % 12)) {
				if(scale.getRoot() == note % 12)
					canvas.drawPath(path, rootPaint);
				else
					canvas.drawPath(path, scalePaint);
			}
			
			canvas.drawPath(path, outlinePaint);
			
			note++;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;
		
		keyWidth = viewWidth / 7f;

		outlinePaint.setStrokeWidth(2);
		
		initKeys();
	}

	/**
	 * Rebuilding the paths needs keyPaths from an earlier onSizeChanged.
	 */
	public void setScale(Scale scale) {
		this.scale = scale;
		layoutKeys();
		invalidate();
	}
}
