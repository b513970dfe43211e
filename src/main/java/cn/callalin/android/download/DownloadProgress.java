/*
 * Parcelable snapshot of one task's id and its content and downloaded lengths, built from a
 * DownloadEntity and sent across processes. IncomingHandler reads lists of them. writeToParcel and
 * the Parcel constructor must keep the same order: taskId, contentLength, downloadedLength.
 */
package cn.callalin.android.download;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadProgress implements Parcelable {
    public long taskId;
    public long contentLength;
    public long downloadedLength;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeLong(contentLength);
        dest.writeLong(downloadedLength);
    }

    public static final Creator<DownloadProgress> CREATOR = new DownloadProgressCreator();

    public DownloadProgress(DownloadEntity entity) {
        this.taskId = entity.getId();
        this.contentLength = entity.getContentLength();
        this.downloadedLength = entity.getDownloadedLength();
    }

    /**
     * Reads in the order writeToParcel wrote; reordering either side silently swaps values.
     */
    DownloadProgress(Parcel in) {
        this.taskId = in.readLong();
        this.contentLength = in.readLong();
        this.downloadedLength = in.readLong();
    }
}
