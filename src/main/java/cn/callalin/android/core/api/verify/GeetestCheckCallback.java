/*
 * Drives the first step of captcha verification. request fetches check info through the activity's
 * api. onSuccess keeps the request id as verifyToken, parses the JSON content and opens the
 * captcha dialog with its gt, challenge and success values. On any error the message is toasted
 * and the activity finishes.
 */
package cn.callalin.android.core.api.verify;

import android.widget.Toast;

import cn.callalin.android.core.api.async.ApiCallback;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.api.verify.geetest.GeetestCheckInfo;

import com.alibaba.fastjson.JSONObject;

class GeetestCheckCallback implements ApiCallback<GeetestCheckInfo> {

    private final GeetestVerifyActivity activity;

    GeetestCheckCallback(GeetestVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public GeetestCheckInfo request() throws InternalException {
        return activity.api.fetchCaptcha();
    }

    @Override
    public void onSuccess(GeetestCheckInfo geetestCheckInfo) {
        activity.progressDialog.dismiss();
        // This must be set before the dialog can report a pass, because GeetestSubmitCallback
        // sends it as the first argument of validateCaptcha.
        activity.verifyToken = geetestCheckInfo.getReqId();
        JSONObject data = JSONObject.parseObject(geetestCheckInfo.getContent());
        activity.showCaptchaDialog(
                data.getString("gt"),
                data.getString("challenge"),
                data.getBoolean("success"));
    }

    @Override
    public void onError(Exception e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onStart() {
        // noop
    }

    @Override
    public void onEnd() {
        // noop
    }
}
