/*
 * Parcelable creator for Area: the two interface methods delegate to helpers that build an Area
 * through its Parcel constructor or allocate an empty array.
 */
package cn.callalin.android.selectcity;

import android.os.Parcel;
import android.os.Parcelable;

final class AreaCreator implements Parcelable.Creator<Area> {
	@Override
	public Area createFromParcel(Parcel source) {
		return createArea(source);
	}

	@Override
	public Area[] newArray(int size) {
		return createAreaArray(size);
	}

	public Area createArea(Parcel p) {
		return new Area(p);
	}

	public Area[] createAreaArray(int size) {
		return new Area[size];
	}
}
