/*
 * Rebuilds DownloadProgress objects from a Parcel and makes arrays of them when a parcel is read
 * back.
 */
package cn.callalin.android.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for DownloadProgress; calls the Parcel constructor.
 */
final class DownloadProgressCreator implements Parcelable.Creator<DownloadProgress> {
    @Override
    public DownloadProgress createFromParcel(Parcel in) {
        return new DownloadProgress(in);
    }

    @Override
    public DownloadProgress[] newArray(int size) {
        return new DownloadProgress[size];
    }
}
