/*
 * Builder for the intent that opens PopupCaptchaActivity. The PopupCaptchaResponse is put under a
 * fixed extra key that the activity has to read back, and the extra is null if withCaptchaResponse
 * was never called.
 */
package cn.callalin.android.account.activity;

import android.content.Context;
import android.content.Intent;

import cn.callalin.android.account.api.data.PopupCaptchaResponse;

public class PopupCaptchaIntentBuilder {
    private PopupCaptchaResponse captchaResponse;
    private Context context;

    public PopupCaptchaIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent buildIntent() {
        Intent intent = new Intent(context, PopupCaptchaActivity.class);
        intent.putExtra("__captcha_response__", captchaResponse);
        return intent;
    }

    public PopupCaptchaIntentBuilder withCaptchaResponse(PopupCaptchaResponse response) {
        this.captchaResponse = response;
        return this;
    }

}
