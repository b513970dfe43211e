/*
 * Turns service replies into DownloadClient calls on the Looper this handler was created with.
 * what=3 carries a DownloadProgress list under MSG_DATA_PROGRESS, and what=4 carries one
 * DownloadStatusChange under MSG_DATA_STATUS_CHANGE. Other codes are ignored.
 */
package cn.callalin.android.download.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.callalin.android.download.DownloadProgress;
import cn.callalin.android.download.DownloadStatusChange;

import java.util.ArrayList;

class IncomingHandler extends Handler {
    final DownloadClient client;

    IncomingHandler(DownloadClient client) {
        super();
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                Bundle bundle = msg.getData();
                // The Bundle needs the app's class loader to unparcel its own Parcelable types;
                // without it, reading them can fail on a missing class.
                bundle.setClassLoader(DownloadProgress.class.getClassLoader());
                ArrayList<DownloadProgress> progresses = bundle.getParcelableArrayList("MSG_DATA_PROGRESS");
                // A missing list is skipped, not reported as empty.
                if (progresses != null) {
                    client.onProgress(progresses);
                }
                break;
            case 4:
                bundle = msg.getData();
                bundle.setClassLoader(DownloadStatusChange.class.getClassLoader());
                DownloadStatusChange statusChange = (DownloadStatusChange) bundle.getParcelable("MSG_DATA_STATUS_CHANGE");
                if (statusChange != null) {
                    client.onStatusChange(statusChange);
                    // Status 32 also triggers onComplete, after onStatusChange, so overrides see
                    // the change first.
                    if (statusChange.newStatus == 32) {
                        client.onComplete(statusChange.taskId);
                    }
                }
                break;
        }
    }
}
