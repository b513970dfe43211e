/*
 * Reacts to the push SDK's registration result: success builds a PushRegistration and passes it to
 * PushManager's singleton, and failure is only logged, with no retry and no call to PushManager.
 */
package cn.callalin.android.push.channel;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.push.PushManager;
import cn.callalin.android.push.data.PushRegistration;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * Hands a successful registration, with the device id as registration id, to PushManager; a
 * failure is logged.
 */
class RegisterCallback implements CommonCallback {
    final AliPushProxy proxy;

    RegisterCallback(AliPushProxy aliPushProxy) {
        this.proxy = aliPushProxy;
    }

    @Override
    public void onSuccess(String response) {
        PushRegistration registration = new PushRegistration();
        // The registration id is the cloud push service's device id; the response string is not
        // read.
        registration.setRegId(PushServiceFactory.getCloudPushService().getDeviceId());
        PushManager.getInstance().register(registration);
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
        LogUtils.info("AliPushProxy", "register fail " + errorCode + " " + errorMessage);
    }
}
