package cn.callalin.android.account.activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Delayed keyboard request for the username field. It reads ForgotPasswordActivity fields directly, so
 * they must stay package-visible.
 */
class ForgotPasswordKeyboardTask implements Runnable {

    final ForgotPasswordActivity activity;

    ForgotPasswordKeyboardTask(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.usernameEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
