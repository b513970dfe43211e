/*
 * Stores the arguments of a direct channel share so that the loader's finish action can repeat the
 * whole shareByTypeWithInterceptor call; run only replays it.
 */
package cn.callalin.android.share;

import cn.callalin.android.share.data.ShareType;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.Map;

/**
 * Set as the loader's finish action when shareByTypeWithInterceptor finds data still downloading.
 */
class DelayedShareTask implements Runnable {
    final ShareManager2 shareManager;
    final String eventKey;
    final ShareType shareType;
    final Map params;
    final PlatformActionListener listener;
    final ShareDataProcessor interceptor;

    DelayedShareTask(ShareManager2 shareManager, String eventKey, ShareType shareType, Map params, PlatformActionListener listener,
                     ShareDataProcessor interceptor) {
        this.shareManager = shareManager;
        this.eventKey = eventKey;
        this.shareType = shareType;
        this.params = params;
        this.listener = listener;
        this.interceptor = interceptor;
    }

    @Override
    public void run() {
        // The replay starts over, so the activity lookup, event tracking, network check and loader
        // state check all run again. The stored listener is the caller's raw one, so the replay
        // wraps it only once.
        shareManager.shareByTypeWithInterceptor(eventKey, shareType, params, listener, interceptor);
    }
}
