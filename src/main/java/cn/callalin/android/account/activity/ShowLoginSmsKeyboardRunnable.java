/*
 * Asks the LoginSmsActivity's InputMethodManager to show the soft keyboard for its username input
 * with SHOW_IMPLICIT, packaged as a Runnable so it can run later.
 */
package cn.callalin.android.account.activity;

import android.view.inputmethod.InputMethodManager;

class ShowLoginSmsKeyboardRunnable implements Runnable {
    final LoginSmsActivity activity;

    ShowLoginSmsKeyboardRunnable(LoginSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.usernameInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
