/*
 * Finishes a direct share started by shareByTypeWithInterceptor when no loader was found.
 * ShareHelper calls onResult with the loaded data, which is dispatched with the stored channel,
 * listener and processor. It calls onFailure on an error, which tracks an error event and then
 * tells the listener or shows a toast.
 */
package cn.callalin.android.share;

import cn.callalin.android.core.utils.ToastUtils;
import cn.callalin.android.share.data.ShareDataCallback;
import cn.callalin.android.share.data.ShareType;
import cn.callalin.android.share.legacy.ShareStatistics;
import cn.sharesdk.framework.PlatformActionListener;

class WebViewShareCallback implements ShareDataCallback {
    final ShareManager2 shareManager;
    final ShareType shareType;
    final PlatformActionListener listener;
    final ShareDataProcessor interceptor;
    final String eventKey;

    WebViewShareCallback(ShareManager2 shareManager, ShareType shareType, PlatformActionListener listener, ShareDataProcessor interceptor, String eventKey) {
        this.shareManager = shareManager;
        this.shareType = shareType;
        this.listener = listener;
        this.interceptor = interceptor;
        this.eventKey = eventKey;
    }

    @Override
    public void onResult(ShareData2 result) {
        // Only the default image data is used, whatever per-channel entries the result holds.
        shareManager.dispatchShare(shareType, result.getDefaultImage(), listener, interceptor);
    }

    @Override
    public void onFailure(String method, int errorCode) {
        // Example label: code 500 tracks "ERROR_500_" followed by the channel name.
        ShareStatistics.trackEvent(eventKey, "ERROR_" + errorCode + "_" + ShareStatistics.getChannelName(shareType));

        // onError receives only the code; the platform and throwable are null.
        if (listener != null) {
            listener.onError(null, errorCode, null);
        } else {
            ToastUtils.show("\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001\uff01");
        }
    }
}
