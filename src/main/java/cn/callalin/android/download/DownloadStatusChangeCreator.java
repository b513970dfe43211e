/*
 * Parcelable.Creator for DownloadStatusChange. createFromParcel and newArray delegate to public
 * helpers, which call the Parcel constructor or allocate a null-filled array of the given size.
 */
package cn.callalin.android.download;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadStatusChangeCreator implements Parcelable.Creator<DownloadStatusChange> {
    @Override
    public DownloadStatusChange createFromParcel(Parcel in) {
        return newStatusChange(in);
    }

    @Override
    public DownloadStatusChange[] newArray(int size) {
        return newStatusChangeArray(size);
    }

    public DownloadStatusChange newStatusChange(Parcel in) {
        return new DownloadStatusChange(in);
    }

    public DownloadStatusChange[] newStatusChangeArray(int size) {
        return new DownloadStatusChange[size];
    }
}
