/*
 * Opens the soft keyboard implicitly on RegisterActivity's username field; RegisterActivity posts
 * it 500 ms after its views are bound.
 */
package cn.callalin.android.account.activity;

import android.view.inputmethod.InputMethodManager;

class RegisterKeyboardRunnable implements Runnable {

    final RegisterActivity activity;

    RegisterKeyboardRunnable(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.usernameEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
