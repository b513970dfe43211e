/*
 * Receives the result of an Alibaba tag-binding request, logging success at info level and failure
 * at info level along with its error code and message.
 */
package cn.callalin.android.push.channel;

import cn.callalin.android.core.utils.LogUtils;

import com.alibaba.sdk.android.push.CommonCallback;

class SetTagCallback implements CommonCallback {
    final AliPushProxy proxy;

    SetTagCallback(AliPushProxy aliPushProxy) {
        this.proxy = aliPushProxy;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.info("AliPushProxy", "set tag");
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
        LogUtils.info("AliPushProxy", "set tag fail s=>" + errorCode + "   s1=>" + errorMessage);
    }
}
