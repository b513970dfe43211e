/*
 * Receives the result of each unbind issued during a tag reset: success is logged at debug level,
 * failure is ignored, and the parent is kept but not used.
 */
package cn.callalin.android.push.channel;

import cn.callalin.android.core.utils.LogUtils;

import com.alibaba.sdk.android.push.CommonCallback;

class ResetUnbindTagCallback implements CommonCallback {
    final ResetTagCallback parent;

    ResetUnbindTagCallback(ResetTagCallback parent1) {
        this.parent = parent1;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.debug("AliPushProxy", "resetTagByPreFixIfNeed - unbindTag");
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
    }
}
