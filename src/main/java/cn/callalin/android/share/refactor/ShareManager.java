package cn.callalin.android.share.refactor;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.callalin.android.share.refactor.execution.DefaultShareExecutor;
import cn.callalin.android.share.refactor.execution.ShareExecutor;
import cn.sharesdk.framework.ShareSDK;

/**
 * Process-wide singleton reached through getInstance(); the constructor is package-private so only
 * ShareManagerHolder creates it.
 */
public class ShareManager {

    private boolean enabled;
    private ShareExecutor executor = null;

    ShareManager() {
        setExecutor(new DefaultShareExecutor(this));
    }

    public static ShareManager getInstance() {
        return ShareManagerHolder.instance;
    }

    public ShareExecutor getExecutor() {
        return executor;
    }

    /**
     * A null argument is ignored, so the executor is never null after construction.
     */
    public void setExecutor(@NonNull ShareExecutor executor) {
        if (executor != null) {
            this.executor = executor;
        }
    }

    /**
     * Call once in the main process when the app starts: sets up ShareSDK and enables sharing.
     */
    public void init(Context context) {
        ShareSDK.initSDK(context);
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
