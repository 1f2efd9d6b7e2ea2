/*
 * Lays out and paints a horizontally scrollable keyboard of keyCount keys on a SurfaceHolder,
 * colouring pressed keys and the notes of an optional scale. Each key index becomes a Path, Region
 * and Rect, placed by how many non-black keys come before it, minus the scroll offset. scrollBy
 * only records the new offset under the holder lock; drawFrame rebuilds the layout before painting
 * the visible keys. updateMode swaps the key shapes and calls reset to lay out again and recentre.
 */
package fr.evtania.smartpiano.keyboards;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.SurfaceHolder;

import fr.evtania.smartpiano.scales.KeyNames;
import fr.evtania.smartpiano.scales.Scale;

public class KeyboardDrawer extends DrawThread {

	public static int keyCount  = 60;
	public static int baseNote  = 36;
	public static int shadeValue = 210;
	/**
	 * Key width is the surface height divided by this, truncated: a 620 px surface gives 100 px
	 * keys.
	 */
	public static float keyWidthDivisor = 6.2f;
	public static int textSizeDivisor = 20;
	public static int shadowAlpha = 20;
	
	protected int rootNote;
	
	protected boolean compactMode;
	public boolean showShadow = false;
	
	public final Paint
		blackKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
		whiteKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
		activePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
		scalePaints[] = { new Paint(Paint.ANTI_ALIAS_FLAG),
						  new Paint(Paint.ANTI_ALIAS_FLAG) };
	
	/**
	 * One shape per pitch class (12 entries) in normal mode, or a single NONE entry in compact
	 * mode; read through keyTypeAt.
	 */
	public KeyType keyTypes[];
	protected Scale scale;
	private Paint currentPaint;
	public Path keyPaths[];
	public boolean pressed[];
	public final float keyWidth;
	public float totalWidth;
	public Region keyRegions[];
	public Rect keyBounds[];

	/**
	 * scrollBy sets needsLayout and finishScroll clears it, so paths are only rebuilt inside
	 * drawFrame.
	 */
	private Float scrollOffset;
	private boolean needsLayout;
	
	public KeyboardDrawer(SurfaceHolder holder, Scale s, boolean compact) {
		super(holder);
		// Order matters: keyWidth and the paints read the surface frame, and the arrays must exist
		// before setCompactMode and reset lay keys out into them.
		keyWidth = (int)(this.holder.getSurfaceFrame().height() / keyWidthDivisor);
		setScale(s);
		initPaints();
		allocateArrays();
		setCompactMode(compact);
		reset();
	}

	/**
	 * White shapes lose a quarter-width notch from the top half on each side where a black key
	 * sits, so white and black outlines never overlap; BLACK is a half-width, half-height box
	 * centred on originX. Example with width 100, height 400, originX 0: RIGHT spans x 0–75 above
	 * y 200 and x 0–100 below it; BLACK spans x -25 to 25, y 0–200.
	 */
	public static Path buildKeyPath( float originX, KeyType type, float width, int height  ) {
		Path result = new Path();
		switch(type){
		case NONE:
			result.moveTo( originX, 0 );
			result.lineTo( originX, height );
			result.lineTo( originX + width, height );
			result.lineTo( originX + width, 0 );
		break;
		case RIGHT:
			result.moveTo( originX, 0 );
			result.lineTo( originX, height );
			result.lineTo( originX + width, height );
			result.lineTo( originX + width, height / 2 );
			result.lineTo( width * 3/4 + originX, height / 2 );
			result.lineTo( width * 3/4 + originX, 0 );
		break;
		case LEFT:
			result.moveTo( width / 4 + originX, 0 );
			result.lineTo( width / 4 + originX, height / 2 );
			result.lineTo( originX, height / 2 );
			result.lineTo( originX, height );
			result.lineTo( originX + width, height );
			result.lineTo( originX + width, 0 );
		break;
		case BOTH:
			result.moveTo( width / 4 + originX, 0 );
			result.lineTo( width / 4 + originX, height / 2 );
			result.lineTo( originX, height / 2 );
			result.lineTo( originX, height );
			result.lineTo( originX + width, height );
			result.lineTo( originX + width, height / 2 );
			result.lineTo( width * 3/4 + originX, height / 2 );
			result.lineTo( width * 3/4 + originX, 0 );
		break;
		case BLACK:
			result.moveTo( originX - width / 4, 0);
			result.lineTo( originX - width / 4, height / 2 );
			result.lineTo( originX + width / 4, height / 2 );
			result.lineTo( originX + width / 4, 0 );
		break;
		default:
			result.moveTo( originX, 0 );
			result.lineTo( originX, height );
			result.lineTo( originX + width, height );
			result.lineTo( originX + width, 0 );
		break;
		}
		result.close();
		return result;
	}
	
	private void finishScroll() {
		layoutKeys();
		needsLayout = false;
	}

	public boolean isVisible(Rect rect) {
		return frameRect.contains(rect) || Rect.intersects(frameRect, rect);
	}

	protected Paint keyPaintFor( KeyType type ) {
		return type == KeyType.BLACK && !compactMode ? blackKeyPaint : whiteKeyPaint;
	}

	// Pressed key first, then scale root, then other scale notes, then the plain key colour
	protected Paint keyPaintFor(int i) {
		
		// degreeOf returns getSize only for notes[0], so only the root gets scalePaints[0]. Other
		// scale notes get scalePaints[1], or stay white in compact mode, where every key shown is
		// already in the scale.
		return pressed[i] ? activePaint : scale != null && scale.containsNote(pitchClassOf(i)) ?
				scale.degreeOf(pitchClassOf(i)) == scale.getSize() ? scalePaints[0]
						: !compactMode ? scalePaints[1]
						: whiteKeyPaint
				: keyPaintFor(keyTypeAt(i));
	}
	
	public void updateMode( boolean compact ) {
		synchronized (holder) {
			setCompactMode(compact);
			reset();
		}
	}
	
	public Path keyPath( float x, KeyType type ){
		return buildKeyPath( x, type, keyWidth, (int) frameRect.height() );
	}
	
	public Region toRegion( Path path ) {
        Region r = new Region();
        RectF bb=new RectF();
        path.computeBounds(bb, true);
        // Region.setPath needs a clip; the path's own bounds, truncated to ints, keep the whole
        // shape.
        r.setPath(path, new Region((int) bb.left, (int) bb.top, (int) bb.right, (int) bb.bottom));
        return r;
    }
	
	protected void reset() {
		// The offset is zeroed first so that layoutKeys measures totalWidth from unscrolled
		// positions; centerView then scrolls to the middle.
		scrollOffset = 0.0f;
		layoutKeys();
		centerView();
		requestDraw();
	}
	
	public KeyType keyTypeAt( int i ) {
		// The index is the absolute pitch, so with the 12-entry table the entry matches the pitch
		// class; with the one-entry compact table every key is NONE.
		return keyTypes[(baseNote + i) % keyTypes.length];
	}
	
	public int octaveOf( int keyIndex ) {
		// With baseNote 36, key 0 gives (0 - 12 + 36) / 12 = 2 and key 12 gives 3.
		return (keyIndex - 12 +baseNote) / 12;
	}
	
	/**
	 * keysPassed counts the keys already laid out before i, so a black key's x falls on the edge
	 * between its neighbours, and buildKeyPath centres it there.
	 */
	protected void layoutKey( int i, int keysPassed ){
		// Keys shift left by scrollOffset. The pressed state is kept, so the next touch event
		// still sends the release of a key that moved away from its finger.
		keyPaths[i] = keyPath( keysPassed * keyWidth - scrollOffset, keyTypeAt(i) );
		keyRegions[i] = toRegion( keyPaths[i] );
		keyBounds[i] = keyRegions[i].getBounds();
	}
	
	public void layoutKeys() {
		int whiteKeysPassed = 0; 
		for(int i = 0 ; i < keyCount ; i ++) {
			// In compact mode with a scale, off-scale keys get no path and take no slot. A 7-note
			// scale over 60 keys lays out 35 keys side by side.
			if (scale != null && compactMode && !scale.containsNote(pitchClassOf(i))) {
				keyPaths[i] = null;
				keyRegions[i] = null;
			} else {
				layoutKey( i , whiteKeysPassed );
				whiteKeysPassed += keyTypeAt(i) != KeyType.BLACK ? 1 : 0;
			}
		}
		computeTotalWidth();
	}

	public void computeTotalWidth() {
		// Finds the last laid-out key; adding scrollOffset turns its on-screen right edge into a
		// content coordinate. If no key is laid out, totalWidth keeps its old value.
		for(int i = keyRegions.length-1; i >= 0; i--)
			if (keyRegions[i] != null){
				totalWidth = scrollOffset + keyBounds[i].right;
				break;
			}
	}
	
	public void centerView() {
		scrollBy( totalWidth / 2 - frameRect.width() / 2);
	}
	
	public void scrollBy(float dx) {
		// Clamps the offset to 0..totalWidth - frame width. Example: offset 0, totalWidth 1000,
		// frame 600, dx 500 becomes dx 400. A zero dx inside that range returns without a redraw.
		if (scrollOffset + dx < 0)
			dx = -scrollOffset;
		else if (scrollOffset + dx > totalWidth - frameRect.width())
			dx = totalWidth - frameRect.width() - scrollOffset;
		else if (dx == 0) return;

		synchronized (holder) {
			needsLayout = true;
			scrollOffset += dx;
		}
		requestDraw();
	}
	
	protected void drawKey(Canvas c, int i) {
		currentPaint = keyPaintFor(i);
		// No white fill is drawn, because drawFrame has already cleared the canvas to white.
		if (!currentPaint.equals(whiteKeyPaint))
			c.drawPath(keyPaths[i], currentPaint);
		if (showShadow)
			c.drawPath(keyPaths[i], shadowPaint);
		c.drawPath(keyPaths[i], outlinePaint);
		// Root keys get a label. White keys show the note name and octave at 90% height; black
		// keys show the octave only, at 45%, inside their shorter shape. Example: root 0, key 12
		// gives noteNames[0] followed by 3.
		if (pitchClassOf(i) == rootNote)
			drawLabel(c, (keyTypeAt(i) != KeyType.BLACK ? KeyNames.noteNames[rootNote] : "") + octaveOf(i),
					keyTypeAt(i) == KeyType.BLACK ? .45f : .90f, i);
	}
	
	protected void drawLabel(Canvas c, String txt, float ratio,	int i) {
		// Centres the text on the key horizontally; subtracting (descent + ascent) / 2, where
		// ascent is negative, centres it vertically on ratio × frame height.
		c.drawText(txt, keyRegions[i].getBounds().centerX() - textPaint.measureText(txt) / 2,
				frameRect.height() * ratio - (textPaint.descent() + textPaint.ascent()) / 2,
				textPaint);
	}
	
	@Override
	protected void drawFrame(Canvas canvas) {
		canvas.drawRGB(255,255,255);
		if (needsLayout)
			synchronized (holder) { finishScroll(); }
		// Keys without a path or outside the frame are skipped. Because white shapes are notched
		// around black keys, one pass in index order is enough.
		for (int i=0; i<keyCount; i++)
			if (keyPaths[i] != null && isVisible(keyBounds[i]))
				drawKey(canvas, i);
	}

	public int pitchClassOf( int keyIndex ) {
		return (baseNote + keyIndex) % 12;
	}
	
	protected void initPaints() {
		blackKeyPaint.setColor(Color.BLACK);
		
		whiteKeyPaint.setColor(Color.WHITE);
		
		outlinePaint.setColor(Color.BLACK);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(1.0f);
		
		activePaint.setColor(Color.GREEN);
		
		scalePaints[0].setColor(Color.rgb(shadeValue, 0, 0));
		scalePaints[1].setColor(Color.rgb(0xff, shadeValue, shadeValue));
		
		textPaint.setTextSize(holder.getSurfaceFrame().height() / textSizeDivisor);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		shadowPaint.setShader(new LinearGradient(0, 0, 0, holder.getSurfaceFrame().height(),
				new int[] { Color.argb(0, 0, 0, 0), Color.argb(shadowAlpha, 0, 0, 0) },
				new float[] { 0.0f, 1.0f }, Shader.TileMode.CLAMP));
	}

	protected void allocateArrays() {
		keyPaths = new Path[keyCount];
		pressed = new boolean[keyCount];
		keyRegions = new Region[keyCount];
		keyBounds = new Rect[keyCount];
	}

	protected void setCompactMode(boolean compact){
		// keyTypes changes length here, so callers must lay out again afterwards, as updateMode
		// and the constructor do through reset.
		this.compactMode = compact;
		if (!compact) {
			//typiques de chaque cases du clavier
			keyTypes = new KeyType[]{ 
					KeyType.RIGHT, KeyType.BLACK,
					KeyType.BOTH, KeyType.BLACK,
					KeyType.LEFT, KeyType.RIGHT, KeyType.BLACK,
					KeyType.BOTH, KeyType.BLACK,
					KeyType.BOTH, KeyType.BLACK,
					KeyType.LEFT };
		} else {
			keyTypes = new KeyType[]{ KeyType.NONE };
		}
	}

	protected void setScale(Scale s) {
		this.scale = s;
		if (s != null) {
			// White text sits on the red root fill. Without a scale, keys are unfilled, so text is
			// black and pitch class 0 keys get the labels.
			textPaint.setColor(Color.WHITE);
			rootNote = s.getRoot();
		} else {
			textPaint.setColor(Color.BLACK);
			rootNote = 0;
		}
	}
}
