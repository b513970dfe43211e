/*
 * Wraps the caller's listener for Sina shares. Each result is forwarded unchanged, and after a
 * successful share the manager follows the accounts listed by the share data's getImageUrls.
 */
package cn.callalin.android.share;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.share.data.ShareInfo;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareResultListener implements PlatformActionListener {
    final ShareManager2 shareManager;
    final PlatformActionListener listener;
    final ShareInfo shareData;

    ShareResultListener(ShareManager2 shareManager, PlatformActionListener listener, ShareInfo shareData) {
        this.shareManager = shareManager;
        this.listener = listener;
        this.shareData = shareData;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        listener.onComplete(platform, i, stringObjectHashMap);
        // The follow runs after the caller has heard of success. followFriends clears this
        // listener from the platform first, so follow results are not reported back.
        shareManager.followFriends(platform, shareData.getImageUrls());
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.info("info", "share error: " + throwable.getMessage());
        listener.onError(platform, i, throwable);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        listener.onCancel(platform, i);
    }
}
