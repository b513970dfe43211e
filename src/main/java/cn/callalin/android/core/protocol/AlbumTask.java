/*
 * Runnable through which ProtocolRouter posts album opening; when run, it calls
 * AlbumImageHelper.openAlbum2 with the stored Activity and request.
 */
package cn.callalin.android.core.protocol;

import android.app.Activity;

import cn.callalin.android.core.protocol.data.ProtocolRequest;

class AlbumTask implements Runnable{
    final ProtocolRouter outer; final Activity activity; final ProtocolRequest request;
    AlbumTask(ProtocolRouter router, Activity activity, ProtocolRequest request) {
        this.outer = router;this.activity = activity;this.request = request;
    }

    public void run() {
        AlbumImageHelper.openAlbum2(this.activity, this.request);
    }
}
