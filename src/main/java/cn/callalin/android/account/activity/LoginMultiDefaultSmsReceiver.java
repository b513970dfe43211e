/*
 * Receiver for LoginMultiDefaultSmsActivity that reacts to two account broadcasts. A finished
 * login marks loginSucceeded and closes the activity with RESULT_OK. A third-party login
 * confirmation shows the loading message of the platform named in the intent, and does nothing
 * when that name maps to no platform.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.callalin.android.account.ThirdLoginPlatform;
import cn.callalin.android.core.receiver.ActivityWeakReceiver;

class LoginMultiDefaultSmsReceiver extends ActivityWeakReceiver<LoginMultiDefaultSmsActivity> {
    final LoginMultiDefaultSmsActivity activity;

    /**
     * The second argument goes to the weak-reference base and is what getActivity returns in the
     * login branch. The first argument is kept in the strong field that the third-party branch
     * uses.
     */
    LoginMultiDefaultSmsReceiver(LoginMultiDefaultSmsActivity loginMultiDefaultSmsActivity, LoginMultiDefaultSmsActivity activity) {
        super(activity);
        this.activity = loginMultiDefaultSmsActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("cn.callalin.android.account.ACTION_LOGINED".equals(action)) {
            LoginMultiDefaultSmsActivity activity = getActivity();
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
