/*
 * Receives the result of an Alibaba pause request: success is logged at debug level, failure is
 * ignored, and the stored proxy is kept but not used here.
 */
package cn.callalin.android.push.channel;

import cn.callalin.android.core.utils.LogUtils;

import com.alibaba.sdk.android.push.CommonCallback;

class PausePushCallback implements CommonCallback {
    final AliPushProxy proxy;

    PausePushCallback(AliPushProxy aliPushProxy) {
        this.proxy = aliPushProxy;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.debug("AliPushProxy", "pausePush");
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
    }
}
