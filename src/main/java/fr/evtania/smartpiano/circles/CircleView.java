/*
 * Draws concentric rings, one per array returned by getItems, each split into equal angular slices
 * labelled with its strings, and lets the user select slices by touch. onSizeChanged derives the
 * center, the ring spacing, the text size and each ring's bounding square, and onDraw and onTouch
 * both read those values. onTouch maps a point to a ring by its distance from the center and to a
 * slice by its angle. toggle then updates the shared selected flags and reports the newly selected
 * string to the NoteListener; in radioMode, the default, a touch first clears every other
 * selection.
 */
package fr.evtania.smartpiano.circles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import fr.evtania.smartpiano.R;

@SuppressLint("NewApi")
public abstract class CircleView extends View implements View.OnTouchListener {
    public float centerX;
	public float centerY;
    public float ringStep;
    public final float padding;
	public final float unitSize;
    public boolean radioMode = true;
	public float shadowOffset = -1;
	
	/**
	 * getItems runs from this initializer during superclass construction, before any subclass
	 * field is initialized, so an override must not depend on subclass instance fields. Index 0 is
	 * the outermost ring and the last index the innermost.
	 */
	public final String[][] items = getItems();
	public final boolean[][] selected = new boolean[items.length][];
	public final RectF[] bounds = new RectF[items.length];
	public final double[] sliceAngles = new double[items.length];

	public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG);
	public Paint shadowPaint = new Paint(textPaint);
	public Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private NoteListener listener;

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		for(int i = 0; i < items.length; i++) {
			selected[i] = new boolean[items[i].length];
			sliceAngles[i] = Math.PI * 2.0 / items[i].length;
		}
		
		unitSize = context.getResources().getDisplayMetrics().density * 1f;
		padding = context.getResources().getDisplayMetrics().density * 2f;

		initPaints();

		if(Build.VERSION.SDK_INT >= 11)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		this.setOnTouchListener(this);
	}

	protected abstract String[][] getItems();

	public void initPaints() {
		strokePaint.setColor(getContext().getResources().getColor(R.color.stroke));
		strokePaint.setStrokeWidth(unitSize);
		strokePaint.setStyle(Paint.Style.STROKE);
		
		textPaint.setColor(getContext().getResources().getColor(R.color.text));
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		shadowPaint.setColor(0xFF000000);
		shadowPaint.setTypeface(Typeface.DEFAULT_BOLD);

		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		clearPaint.setColor(0);

	}

	/**
	 * The click plays unless radio mode is re-selecting a slice that is already selected. Radio
	 * mode always leaves the slice selected, while otherwise the flag flips. The listener hears
	 * only a change to selected, never a deselection, and the caller must invalidate.
	 */
	protected void toggle(int set, int item) {
		if(!radioMode || !selected[set][item])
			playSoundEffect(SoundEffectConstants.CLICK);
		
		if(radioMode)
			clearSelection();

		selected[set][item] = radioMode ? true : !selected[set][item];
		
		if(listener != null && selected[set][item])
			listener.onNoteSelected(items[set][item]);
	}

	/**
	 * Marks every slice in every ring whose string equals note and clears all others, so a name
	 * found in several rings selects all of them; unlike toggle it neither clicks nor notifies the
	 * listener.
	 */
	public void selectNote(String note) {
		for(int i = 0; i < items.length; i++)
			for(int j = 0; j < items[i].length; j++)
				selected[i][j] = items[i][j].equals(note);
		
		this.invalidate();
	}
	
	protected void initShaders() {
		Bitmap bump = BitmapFactory.decodeResource(getResources(), R.drawable.tweed);
		texturePaint.setShader(new BitmapShader(bump, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		Bitmap wall = BitmapFactory.decodeResource(getResources(), R.drawable.grey_wash_wall);
		wallPaint.setShader(new BitmapShader(wall, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		highlightPaint.setShader(new LinearGradient(0, 0, 0, this.getHeight(), getContext().getResources().getColor(R.color.down), getContext().getResources().getColor(R.color.downEnd), Shader.TileMode.CLAMP));
	}
	
	public void clearSelection() {
		for(int i = 0; i < selected.length; i++)
			for(int j = 0; j < selected[i].length; j++)
				selected[i][j] = false;
	}
	
	private void drawLabel(String text, float x, float y, Canvas canvas) {
		float hw = textPaint.measureText(text) / 2;
		// ascent is negative, so with ascent -20 and descent 5, hh is -7.5 and the baseline moves
		// 7.5 down, putting the glyphs' vertical middle on y.
		float hh = (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, centerX + x - hw + shadowOffset, centerY + y - hh + shadowOffset, shadowPaint);
		canvas.drawText(text, centerX + x - hw, centerY + y - hh, textPaint);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Rings are painted from the outermost, with the largest bounds, inward, so each smaller
		// ring covers the middle of the one before it, including its spokes.
		for(int set = items.length; set > 0; set--) {
			int adjSet = items.length - set;
			
			// Labels sit half a step inside the ring's edge: for the outer of 3 rings with
			// unitSize 1 and ringStep 60, the bounds radius is 181 and labels go at 151, midway to
			// the next ring's 121.
			float outerSize = unitSize + (set - 0.5f) * ringStep;
			
			if(items[adjSet].length > 0) {
				if(adjSet % 3 == 0) {
					canvas.drawOval(bounds[adjSet], texturePaint);
				} else {
					canvas.drawOval(bounds[adjSet], wallPaint);
				}
			} else {
				canvas.drawOval(bounds[adjSet], clearPaint);
			}

			if(items[adjSet].length > 1) {		
				for(int item = 0; item < items[adjSet].length; item++) {
					if(selected[adjSet][item])
						canvas.drawArc(bounds[adjSet], (float)Math.toDegrees(sliceAngles[adjSet] * item), (float)Math.toDegrees(sliceAngles[adjSet]), true, highlightPaint);
						
					canvas.drawLine(centerX, centerY, centerX + (float)Math.cos(sliceAngles[adjSet] * item) * (unitSize + set * ringStep), centerY + (float)Math.sin(sliceAngles[adjSet] * item) * (unitSize + set * ringStep), strokePaint);
					
					float cos = (float)Math.cos(sliceAngles[adjSet] * (item + 0.5));
					float sin = (float)Math.sin(sliceAngles[adjSet] * (item + 0.5));
					drawLabel(items[adjSet][item], cos * outerSize, sin * outerSize, canvas);
				}
			} else if(items[adjSet].length == 1) {
				if(selected[adjSet][0])
					canvas.drawOval(bounds[adjSet], highlightPaint);
				
				drawLabel(items[adjSet][0], 0, 0, canvas);
			}
			
			canvas.drawOval(bounds[adjSet], strokePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		
		// The view is always square: the smaller offered size, or the height alone when the width
		// size is 0.
		if(maxWidth == 0)
			setMeasuredDimension(maxHeight, maxHeight);
		else
			setMeasuredDimension(Math.min(maxWidth, maxHeight), Math.min(maxWidth, maxHeight));
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		initShaders();
		
		// With density 1 (unitSize 1, padding 2), a 400 by 400 view and 3 rings: (200 - 2) / 3 =
		// 66, minus 2 and 0.5, gives a ringStep of 63.5 and a text size of about 21.2.
		ringStep = (Math.min(w, h) / 2 - padding) / items.length - padding - unitSize / 2;

		setTextSize(ringStep / 3);
		
		centerX = w / 2;
		centerY = h / 2;
		
		for(int set = items.length; set > 0; set--) {
			float innerSize = unitSize + set * ringStep;
			bounds[items.length - set] = new RectF(centerX - innerSize, centerY - innerSize, centerX + innerSize, centerY + innerSize);
		}
	}
	
	public void setTextSize(float text) {
		textPaint.setTextSize(text);
		shadowPaint.setTextSize(text);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN ||
		  (event.getAction() == MotionEvent.ACTION_MOVE && event.getActionIndex() == 0)) {
			
			float x = event.getX();
			float y = event.getY();
			
			double dist = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
			// angle in [0, 2*PI], matching the drawing direction of the slices; 2*PI wraps to slot 0
			double angle = Math.atan2(centerY - y, centerX - x) + Math.PI;
			
			// With 3 rings, unitSize 2 and ringStep 100, a touch 150 from the center gives 150 /
			// 102 = 1 and set 3 - 1 - 1 = 1, the middle ring. Distances of 306 or more give a
			// negative set and are ignored.
			int set = items.length - (int)(dist / (unitSize + ringStep)) - 1;
			
			if(set < 0 || items[set].length == 0)
				return false;

			// With 12 items each slice is PI/6. A touch straight below the center gives
			// atan2(negative, 0) + PI = PI/2, so item 3, matching onDraw, where angles grow
			// clockwise from the positive x axis.
			int item = (int)(angle / sliceAngles[set]) % items[set].length;

			toggle(set, item);
			invalidate();

			
			return true;
		} else {
			return false;
		}
	}

	public void setCallback(NoteListener noteListener) {
		this.listener = noteListener;
	}
}
