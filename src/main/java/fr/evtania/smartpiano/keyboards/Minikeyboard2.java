/*
 * Draws noteCount keys with a repeating twelve-entry type pattern. Callers colour a key by storing
 * a Paint in keyFills at its index, and a null entry leaves that key white. Key paths depend on
 * both the view size and noteCount, so onSizeChanged rebuilds them and setNoteCount replays it
 * when paths already exist.
 */
package fr.evtania.smartpiano.keyboards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class Minikeyboard2 extends View {
	public float keyWidth;
	public Path[] keyPaths;
	private int viewWidth;
	private int viewHeight;
	public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public int noteCount = 12;
	private KeyType[] keyTypes = new KeyType[]{KeyType.RIGHT, KeyType.BLACK, KeyType.BOTH, KeyType.BLACK, KeyType.LEFT, KeyType.RIGHT, KeyType.BLACK, KeyType.BOTH, KeyType.BLACK, KeyType.BOTH, KeyType.BLACK, KeyType.LEFT };
	public Paint[] keyFills;
	
	public Minikeyboard2(Context context, AttributeSet attrs) {
		super(context, attrs);
		outlinePaint.setColor(0xFF000000);
		outlinePaint.setStyle(Paint.Style.STROKE);
		
		// keyPaths is still null at construction, so this only sizes keyFills, and the paths wait
		// for the first size change.
		setNoteCount(noteCount);
	}
	
	public KeyType keyTypeAt(int key) {
		return keyTypes[key % keyTypes.length];
	}
	
	protected void initKeys() {
		keyPaths = new Path[noteCount];

		layoutKeys();
	}

	protected void buildKey(int key, int whiteOffset) {
		keyPaths[key] = KeyboardDrawer.buildKeyPath(whiteOffset * keyWidth, keyTypeAt(key), keyWidth, viewHeight);
	}
	
	protected void layoutKeys() {
		int whiteKey = 0;
		for(int key = 0; key < noteCount; key++) {
			buildKey(key, whiteKey);
			whiteKey += keyTypeAt(key) == KeyType.BLACK ? 0 : 1;
		}
	}

	/**
	 * This does not invalidate; the caller must do so for the cleared keys to show.
	 */
	public void clearFills() {
		for(int i = 0; i < keyFills.length; i++)
			keyFills[i] = null;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(0xFFFFFFFF);

		int note = 0;
		for(Path path : keyPaths) {
			
			if(keyFills[note] != null)
				canvas.drawPath(path, keyFills[note]);
			
			canvas.drawPath(path, outlinePaint);
			
			note++;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;
		
		// 7 white keys for every 12 notes
		keyWidth = viewWidth / ( (float)noteCount * 0.58333333333f);

		outlinePaint.setStrokeWidth(2);
		
		// initKeys reallocates keyPaths at noteCount. With noteCount 24, keyWidth is the width
		// divided by 14, for 14 white keys.
		initKeys();
	}

	/**
	 * replaces all fills with an empty array; keys already laid out are laid out again for the new
	 * count
	 */
	public void setNoteCount(int noteCount) {
		this.noteCount = noteCount;
		keyFills = new Paint[this.noteCount];
		if(keyPaths != null)
			onSizeChanged(viewWidth, viewHeight, viewWidth, viewHeight);
		invalidate();
	}
}
