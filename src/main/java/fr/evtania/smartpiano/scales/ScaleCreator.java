package fr.evtania.smartpiano.scales;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Scale objects from a Parcel. Scale.CREATOR refers to this class.
 */
class ScaleCreator implements Parcelable.Creator{

	public Scale createScale(Parcel arg0) {
		return new Scale(arg0);
	}

	public Scale[] newScaleArray(int arg0) {
		return new Scale[arg0];
	}

	@Override
	public Object createFromParcel(Parcel arg0) {
		return createScale(arg0);
	}

	@Override
	public Object[] newArray(int arg0) {
		return newScaleArray(arg0);
	}

}
