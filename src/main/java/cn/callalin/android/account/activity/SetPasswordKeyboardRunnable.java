/*
 * Opens the soft keyboard implicitly on SetPasswordActivity's password field; the activity posts
 * it 500 ms after binding its views, and only when its arguments are valid.
 */
package cn.callalin.android.account.activity;

import android.view.inputmethod.InputMethodManager;

class SetPasswordKeyboardRunnable implements Runnable {

    final SetPasswordActivity activity;

    SetPasswordKeyboardRunnable(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.passwordEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
