/*
 * Finishes a share-dialog channel tap after ShareHelper answers. On success the loaded default
 * data goes to ShareManager2.dispatchShare with the stored channel, listener and processor. On
 * failure an error event is tracked and the caller is told.
 */
package cn.callalin.android.share;

import cn.callalin.android.core.utils.ToastUtils;
import cn.callalin.android.share.data.ShareDataCallback;
import cn.callalin.android.share.data.ShareType;
import cn.callalin.android.share.legacy.ShareStatistics;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Completes a dialog channel tap that had no preloaded data, once ShareHelper has loaded it.
 */
class ChannelShareCallback implements ShareDataCallback {
    final ShareManager2 shareManager;
    final ShareType shareType;
    final PlatformActionListener listener;
    final ShareDataProcessor paramsModifier;
    final String eventKey;

    ChannelShareCallback(ShareManager2 shareManager, ShareType shareType, PlatformActionListener listener, ShareDataProcessor paramsModifier, String eventKey) {
        this.shareManager = shareManager;
        this.shareType = shareType;
        this.listener = listener;
        this.paramsModifier = paramsModifier;
        this.eventKey = eventKey;
    }

    @Override
    public void onResult(ShareData2 result) {
        // Only getDefaultImage is used; any per-channel entries in the result are ignored.
        shareManager.dispatchShare(shareType, result.getDefaultImage(), listener, paramsModifier);
    }

    @Override
    public void onFailure(String method, int errorCode) {
        // Example label: error code 500 tracks "ERROR_500_" followed by the channel name.
        ShareStatistics.trackEvent(eventKey, "ERROR_" + errorCode + "_" + ShareStatistics.getChannelName(shareType));

        // With a listener, only onError is called, with a null platform and throwable and no
        // toast; without one, a toast is shown.
        if (listener != null) {
            listener.onError(null, errorCode, null);
        } else {
            ToastUtils.show("\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001\uff01");
        }
    }
}
