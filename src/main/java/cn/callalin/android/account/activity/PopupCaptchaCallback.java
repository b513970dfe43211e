/*
 * Single-method callback that receives a PopupCaptchaResponse.
 */
package cn.callalin.android.account.activity;

import cn.callalin.android.account.api.data.PopupCaptchaResponse;

public interface PopupCaptchaCallback {

    public void onPopupCaptcha(PopupCaptchaResponse rsp);
}
