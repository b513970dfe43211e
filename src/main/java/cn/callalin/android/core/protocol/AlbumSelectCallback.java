/*
 * Carries a request and Activity to the album picker; when images are chosen, it posts an
 * AlbumSelectTask through TaskExecutor.runOnUi to process and answer them.
 */
package cn.callalin.android.core.protocol;

import android.app.Activity;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.protocol.data.ProtocolRequest;

import java.util.List;

final class AlbumSelectCallback implements ImageSelectListener {
    final ProtocolRequest request; final Activity activity;
    AlbumSelectCallback(ProtocolRequest request, Activity activity) {
        this.request = request;
        this.activity = activity;
    }

    public void onImagesSelected(List<String> data) {
        TaskExecutor.runOnUi(new AlbumSelectTask(this, data));
    }
}
