/*
 * Parcelable.Creator for DownloadManager.Request.Header. Its interface methods delegate to public
 * helpers that call the Header Parcel constructor or allocate a null-filled array of the requested
 * size.
 */
package cn.callalin.android.download.client;

import android.os.Parcel;
import android.os.Parcelable;

final class HeaderCreator implements Parcelable.Creator<DownloadManager.Request.Header> {
    @Override
    public DownloadManager.Request.Header createFromParcel(Parcel in) {
        return newHeader(in);
    }

    @Override
    public DownloadManager.Request.Header[] newArray(int size) {
        return newHeaderArray(size);
    }

    public DownloadManager.Request.Header newHeader(Parcel in) {
        return new DownloadManager.Request.Header(in);
    }

    public DownloadManager.Request.Header[] newHeaderArray(int size) {
        return new DownloadManager.Request.Header[size];
    }
}
