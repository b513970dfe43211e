/*
 * A task's status change that can be written to a Parcel and read back through
 * DownloadStatusChangeCreator.
 */
package cn.callalin.android.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task's move from oldStatus to newStatus, sent by the service to its clients.
 */
public class DownloadStatusChange implements Parcelable {
    public static final Creator<DownloadStatusChange> CREATOR = new DownloadStatusChangeCreator();

    public long taskId;
    public int oldStatus;
    public int newStatus;

    public DownloadStatusChange(long taskId, int oldStatus, int newStatus) {
        this.taskId = taskId;
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
    }

    DownloadStatusChange(Parcel in) {
        // The reads must follow writeToParcel's order, a long and then two ints, or the values
        // come back in the wrong fields.
        this.taskId = in.readLong();
        this.oldStatus = in.readInt();
        this.newStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeInt(oldStatus);
        dest.writeInt(newStatus);
    }
}
