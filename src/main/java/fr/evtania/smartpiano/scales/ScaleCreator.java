/*
 * Parcelable creator that rebuilds a Scale through its package-private Parcel constructor and
 * makes typed Scale arrays.
 */
package fr.evtania.smartpiano.scales;

import android.os.Parcel;
import android.os.Parcelable;

class ScaleCreator implements Parcelable.Creator{

	public Scale createScale(Parcel in) {
		return new Scale(in);
	}

	public Scale[] newScaleArray(int size) {
		return new Scale[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return createScale(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newScaleArray(size);
	}

}
