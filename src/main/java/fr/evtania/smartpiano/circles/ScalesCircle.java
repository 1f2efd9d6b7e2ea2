package fr.evtania.smartpiano.circles;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The circle of fifths: the major keys outside, their relative minors inside, and "Free", no
 * scale, in the centre.
 */
public class ScalesCircle extends CircleView {

	public ScalesCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String[][] getItems() {
		return new String[][] {
				{ "C", "G", "D", "A", "E", "B", "F#", "Db", "Ab", "Eb", "Bb", "F" },
				{ "Am", "Em", "Bm", "F#m", "C#m", "G#m", "Ebm", "Bbm", "Fm", "Cm", "Gm", "Dm" },
				{ "Free" } };
	}

	/**
	 * a key with two spellings, such as "F#/Gb", stands on the circle under its first one
	 */
	public void selectScale(String name) {
		selectNote(name.split("/")[0]);
	}
}
