/*
 * Keeps the clear button of a captcha card in step with its code input: after each edit it shows
 * the button if text remains and hides it otherwise.
 */
package cn.callalin.android.account.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the code input holds text.
 */
class CodeTextWatcher implements TextWatcher {
    final CaptchaPresenter presenter;

    CodeTextWatcher(CaptchaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift when the
        // last character is deleted.
        presenter.cardView.getClear().setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
