package cn.callalin.android.account.activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Delayed keyboard request for the password field. It reads ChangePhoneActivity fields directly, so
 * they must stay package-visible.
 */
class ChangePhoneKeyboardTask implements Runnable {

    final ChangePhoneActivity activity;

    ChangePhoneKeyboardTask(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.passwordEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
