/*
 * Shows the soft keyboard for the first field of the given EditText array through the
 * ValidationActivity's InputMethodManager, using SHOW_IMPLICIT.
 */
package cn.callalin.android.account.activity;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowValidationKeyboardRunnable implements Runnable {
    final ValidationActivity activity;
    final EditText[] texts;

    ShowValidationKeyboardRunnable(ValidationActivity activity, EditText[] texts) {
        this.activity = activity;
        this.texts = texts;
    }

    @Override
    public void run() {
        // Only texts[0] is used, so the array must hold at least one field.
        activity.inputMethodManager.showSoftInput(texts[0], InputMethodManager.SHOW_IMPLICIT);
    }
}
