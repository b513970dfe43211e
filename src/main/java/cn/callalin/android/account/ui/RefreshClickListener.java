/*
 * Tapping refresh asks the presenter for a new captcha, which runs the full load cycle in
 * CaptchaLoadCallback again.
 */
package cn.callalin.android.account.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final CaptchaPresenter presenter;

    RefreshClickListener(CaptchaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        presenter.loadCaptcha();
    }
}
