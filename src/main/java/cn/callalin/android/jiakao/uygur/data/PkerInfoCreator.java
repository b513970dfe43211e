/*
 * Parcelable creator for PkerInfo: createFromParcel builds an instance through PkerInfo's Parcel
 * constructor, and newArray returns an empty typed array of the requested size.
 */
package cn.callalin.android.jiakao.uygur.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PkerInfoCreator implements Parcelable.Creator {
    PkerInfoCreator() {
    }

    public PkerInfo createFromParcel(Parcel source) {
        return readPkerInfo(source);
    }

    public PkerInfo[] newArray(int size) {
        return createPkerInfoArray(size);
    }

    public PkerInfo readPkerInfo(Parcel source) {
        return new PkerInfo(source);
    }

    public PkerInfo[] createPkerInfoArray(int size) {
        return new PkerInfo[size];
    }
}
