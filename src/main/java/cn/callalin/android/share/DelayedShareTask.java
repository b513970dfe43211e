package cn.callalin.android.share;

import cn.callalin.android.share.data.ShareType;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.Map;

/**
 * Set as the loader's finish action when shareByType finds data still downloading.
 */
class DelayedShareTask implements Runnable {
    final ShareManager2 shareManager;
    final String eventKey;
    final ShareType shareType;
    final Map params;
    final PlatformActionListener listener;

    DelayedShareTask(ShareManager2 shareManager, String eventKey, ShareType shareType, Map params, PlatformActionListener listener) {
        this.shareManager = shareManager;
        this.eventKey = eventKey;
        this.shareType = shareType;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Runs the whole direct share again, so activity, network and loader state are all checked
        // afresh.
        shareManager.shareByType(eventKey, shareType, params, listener);
    }
}
