/*
 * Wraps a caller's PlatformActionListener and adds the same side effects to every share outcome.
 * For success, error and cancel alike, it records an analytics event built from the event key and
 * channel name. When ShareManager2.initialized is set and a current activity exists, it also shows
 * a message on that activity. It then forwards to the wrapped listener if there is one. Last, it
 * reports the outcome through ProtocolUtils.invokeShareCallbacks with the channel type and a
 * success flag.
 */
package cn.callalin.android.share;

import android.app.Activity;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.protocol.ProtocolUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.core.utils.ToastUtils;
import cn.callalin.android.share.data.ShareType;
import cn.callalin.android.share.legacy.ShareStatistics;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareListener implements PlatformActionListener {
    final ShareManager2 owner;
    final String eventKey;
    final ShareType shareType;
    final PlatformActionListener callback;

    ShareListener(ShareManager2 owner, String eventKey, ShareType shareType, PlatformActionListener callback) {
        this.owner = owner;
        this.eventKey = eventKey;
        this.shareType = shareType;
        this.callback = callback;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ShareStatistics.trackEvent(eventKey, "success_" + ShareStatistics.getChannelName(shareType));
        if (ShareManager2.initialized) {
            Activity activity = TaskExecutor.getCurrentActivity();
            if (activity != null) {
                MiscUtils.showMessage(activity, "分享成功");
            }
        }
        // On success a toast appears only when no listener is wrapped; with a listener, the
        // listener gets the result instead.
        if (callback == null) {
            ToastUtils.showToast("分享成功");
        } else {
            callback.onComplete(platform, i, hashMap);
        }
        ProtocolUtils.invokeShareCallbacks(shareType.getType(), true, "分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (throwable != null) {
            LogUtils.error("Exception", throwable);
        }
        // The platform error code goes into the event value. For example, code 9 on ShareType.Sina
        // under key "home" records "home_ERROR_9_" followed by the Sina channel name.
        ShareStatistics.trackEvent(eventKey, "ERROR_" + i + "_" + ShareStatistics.getChannelName(shareType));
        // Unlike on success, the error toast is always shown, whether or not a listener is
        // wrapped.
        ToastUtils.showToast("暂时无法连接到" + ShareStatistics.getChannelName(shareType) + "服务器，请稍候再试！");
        if (ShareManager2.initialized) {
            Activity activity = TaskExecutor.getCurrentActivity();
            if (activity != null) {
                MiscUtils.showMessage(activity, "分享失败");
            }
        }
        if (callback != null) {
            callback.onError(platform, i, throwable);
        }
        ProtocolUtils.invokeShareCallbacks(shareType.getType(), false, "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ShareStatistics.trackEvent(eventKey, "cancel_" + ShareStatistics.getChannelName(shareType));
        // The cancel toast is also shown whether or not a listener is wrapped.
        ToastUtils.showToast("分享取消");
        if (ShareManager2.initialized) {
            Activity activity = TaskExecutor.getCurrentActivity();
            if (activity != null) {
                MiscUtils.showMessage(activity, "分享取消");
            }
        }
        if (callback != null) {
            callback.onCancel(platform, i);
        }
        ProtocolUtils.invokeShareCallbacks(shareType.getType(), false, "分享取消");
    }
}
