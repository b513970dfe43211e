/*
 * Empties the captcha code field when the clear control is tapped, reaching the field through the
 * presenter's card view.
 */
package cn.callalin.android.account.ui;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final CaptchaPresenter presenter;

    ClearClickListener(CaptchaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        presenter.cardView.getCode().setText("");
    }
}
