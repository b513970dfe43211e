package cn.callalin.android.core.api.verify;

import android.content.Context;
import android.net.Uri;

/**
 * Opens the verify screen of a VERIFY_SMS or VERIFY_GEETEST action url. The screen reports the
 * outcome through notifyResult, which lets a waiting request retry.
 */
class VerifyActionHandler extends VerifyResultHandler {
    private final ErrorAction action;

    VerifyActionHandler(ErrorAction action) {
        this.action = action;
    }

    @Override
    public boolean handle(Context context, String url) {
        if (action == ErrorAction.VERIFY_SMS) {
            SMSVerifyActivity.start(context, Uri.parse(url).getQueryParameter("message"));
        } else {
            GeetestVerifyActivity.start(context);
        }
        return true;
    }
}
