/*
 * Receiver for LoginActivity. On a finished-login broadcast it sets loginSucceeded, returns
 * RESULT_OK and finishes the activity. On a third-party login confirmation it shows the matching
 * platform's loading message and ignores a platform name that from does not recognise.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.callalin.android.account.ThirdLoginPlatform;
import cn.callalin.android.core.receiver.ActivityWeakReceiver;

class LoginReceiver extends ActivityWeakReceiver<LoginActivity> {
    final LoginActivity activity;

    /**
     * The second argument feeds the weak-reference base that the login branch reads through
     * getActivity. The first argument is held strongly for the showLoading call.
     */
    LoginReceiver(LoginActivity loginActivity, LoginActivity activity) {
        super(activity);
        this.activity = loginActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("cn.callalin.android.account.ACTION_LOGINED".equals(action)) {
            LoginActivity activity = getActivity();
            activity.loginSucceeded = true;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if ("cn.callalin.android.account.ACTION_INNER_THIRD_LOGIN_OK".equals(action)) {
            ThirdLoginPlatform platform = ThirdLoginPlatform.from(intent.getStringExtra("third_login_platform"));
            if (platform != null) {
                activity.showLoading(platform.loginMessage);
            }
        }
    }
}
