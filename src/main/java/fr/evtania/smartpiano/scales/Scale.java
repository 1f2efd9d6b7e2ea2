/*
 * Named set of pitch classes whose first entry is the root, carried through an Android Parcel.
 * transpose works on a copy, so the original array is left unchanged; degreeOf counts down from
 * the root, so the root reports getSize.
 */
package fr.evtania.smartpiano.scales;

import android.os.Parcel;
import android.os.Parcelable;

public class Scale implements Parcelable, Cloneable {
	

	public static final Parcelable.Creator CREATOR = new ScaleCreator();

	public final String name;
	public final int[] notes;

	public Scale( String name, int[] notes ) {
		this.name = name;
		this.notes = notes;
	}

	public int getSize() {
		return notes.length;
	}
	
	public Scale transpose(int n) {
		// Example: notes {7, 11, 2} with n = 2 become {9, 1, 4}.
		Scale result = copy();
		for (int i=0; i<result.notes.length; i++)
			result.notes[i] = (result.notes[i] + n) % 12;

		return result;
	}
	
	public int degreeOf(int n) {
		for (int i=0; i<notes.length; i++)
			if (notes[i] == n)
				return notes.length - i;
		return 0;
	}
	
	public String getLabel() {
		return KeyNames.noteNames[notes[0]] + " " + name;
	}

	protected Scale copy() {
		return new Scale(name, notes.clone());
	}

	public int getRoot() {
		return notes[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// The length is written on its own so that the Parcel constructor can read it first and
		// size the array before calling readIntArray.
		dest.writeInt(notes.length);
		dest.writeIntArray(notes);
	}	

	public boolean containsNote(int note) {
		boolean contained = false;
		for (int i=0; i < notes.length; i++)
			if (notes[i] == note) {
				contained = true;
				break;
			}
		return contained;
	}

	@Override
	protected Object clone() {
		return copy();
	}

	Scale(Parcel in) {
		name = in.readString();
		notes = new int[in.readInt()];
		in.readIntArray(notes);
	}
}
