package cn.callalin.android.account.activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Delayed keyboard request for the old-password field. It reads ChangePasswordActivity fields directly, so
 * they must stay package-visible.
 */
class ChangePasswordKeyboardTask implements Runnable {

    final ChangePasswordActivity activity;

    ChangePasswordKeyboardTask(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.oldPasswordEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
