/*
 * Receives the result of an Alibaba alias request: success is logged at warn level, failure is
 * ignored, and the stored proxy is kept but not used here.
 */
package cn.callalin.android.push.channel;

import cn.callalin.android.core.utils.LogUtils;

import com.alibaba.sdk.android.push.CommonCallback;

class SetAliasCallback implements CommonCallback {
    final AliPushProxy proxy;

    SetAliasCallback(AliPushProxy aliPushProxy) {
        this.proxy = aliPushProxy;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.warn("AliPushProxy", "set Alias");
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
    }
}
