/*
 * Parcelable.Creator for DownloadManager.Request. Its interface methods delegate to public helpers
 * that call the Request Parcel constructor or allocate a null-filled array.
 */
package cn.callalin.android.download.client;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestCreator implements Parcelable.Creator<DownloadManager.Request> {
    @Override
    public DownloadManager.Request createFromParcel(Parcel in) {
        return newRequest(in);
    }

    @Override
    public DownloadManager.Request[] newArray(int size) {
        return newRequestArray(size);
    }

    public DownloadManager.Request newRequest(Parcel in) {
        return new DownloadManager.Request(in);
    }

    public DownloadManager.Request[] newRequestArray(int size) {
        return new DownloadManager.Request[size];
    }
}
