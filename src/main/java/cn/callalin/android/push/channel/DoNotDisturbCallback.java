/*
 * Receives the result of an Alibaba do-not-disturb request: success is logged at debug level,
 * failure is ignored, and the stored proxy is kept but not used here.
 */
package cn.callalin.android.push.channel;

import cn.callalin.android.core.utils.LogUtils;

import com.alibaba.sdk.android.push.CommonCallback;

class DoNotDisturbCallback implements CommonCallback {
    final AliPushProxy proxy;

    DoNotDisturbCallback(AliPushProxy aliPushProxy) {
        this.proxy = aliPushProxy;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.debug("AliPushProxy", "do not disturb1");
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
    }
}
