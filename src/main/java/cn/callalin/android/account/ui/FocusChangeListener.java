/*
 * Highlights the captcha input while it has focus by swapping the divider's background between the
 * active and normal edit-text drawables. Losing focus restores the normal one.
 */
package cn.callalin.android.account.ui;

import android.view.View;

import cn.callalin.android.framework.core.R;

class FocusChangeListener implements View.OnFocusChangeListener {
    final CaptchaPresenter presenter;

    FocusChangeListener(CaptchaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        int resId = focus ? R.drawable.account__edit_text_bg_active : R.drawable.account__edit_text_bg_normal;
        presenter.cardView.getDivider().setBackgroundResource(resId);
    }
}
