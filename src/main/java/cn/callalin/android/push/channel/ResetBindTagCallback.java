/*
 * Receives the result of the bind issued after a successful tag listing: success is logged at
 * debug level, failure is ignored, and the parent is kept but not used.
 */
package cn.callalin.android.push.channel;

import cn.callalin.android.core.utils.LogUtils;

import com.alibaba.sdk.android.push.CommonCallback;

class ResetBindTagCallback implements CommonCallback {
    final ResetTagCallback parent;

    ResetBindTagCallback(ResetTagCallback parent1) {
        this.parent = parent1;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.debug("AliPushProxy", "resetTagByPreFixIfNeed - bindtag");
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
    }
}
