/*
 * Null-tolerant ShareDataCallback: it forwards onResult and onFailure to the wrapped callback and
 * does nothing when that callback is null, so ShareRequestTask can report every outcome without
 * its own null checks.
 */
package cn.callalin.android.share.legacy;

import cn.callalin.android.share.ShareData2;
import cn.callalin.android.share.data.ShareDataCallback;

public class ShareCallbackWrapper implements ShareDataCallback {
    private ShareDataCallback callback;

    public ShareCallbackWrapper(ShareDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(ShareData2 shareData) {
        if (callback != null) {
            callback.onResult(shareData);
        }
    }

    @Override
    public void onFailure(String execption, int errorId) {
        if (callback != null) {
            callback.onFailure(execption, errorId);
        }
    }
}
