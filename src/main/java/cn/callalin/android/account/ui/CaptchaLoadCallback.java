/*
 * Loads a captcha image for a CaptchaPresenter, with request() fetching the captcha description
 * from the configured URL. The lifecycle callbacks drive the presenter's card view. While loading,
 * progress shows and both the image and the error label are hidden. On success, the captcha id is
 * stored in the presenter and the image is loaded into the view. The refresh control is disabled
 * from the start to the finish of each load.
 */
package cn.callalin.android.account.ui;

import android.view.View;

import cn.callalin.android.account.api.ApiClient;
import cn.callalin.android.account.api.data.CaptchaResponse;
import cn.callalin.android.core.api.async.ApiCallback;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.utils.ImageUtils;

class CaptchaLoadCallback implements ApiCallback {
    final CaptchaPresenter presenter;
    private String url;

    @Override
    public void onApiSuccess(Object r) {
        showCaptcha((CaptchaResponse) r);
    }

    @Override
    public Object request() throws InternalException {
        return fetchCaptcha();
    }

    public CaptchaLoadCallback(CaptchaPresenter presenter, String url) {
        this.presenter = presenter;
        this.url = url;
    }

    public CaptchaResponse fetchCaptcha() throws InternalException {
        return new ApiClient().requestCaptcha(url).getData(CaptchaResponse.class);
    }

    public void showCaptcha(CaptchaResponse r) {
        presenter.cardView.getCaptcha().setVisibility(View.VISIBLE);
        // The id is saved on the presenter so getCaptchaId can pair it with the code the user
        // typed.
        presenter.captchaId = r.getCaptchaId();
        ImageUtils.getImageLoader().displayImage(r.getCaptchaUrl(), presenter.cardView.getCaptcha());
    }

    @Override
    public void onApiFailure(Exception e) {
        // Only the error label is made visible; the image stays hidden from onApiStarted.
        presenter.cardView.getError().setVisibility(View.VISIBLE);
    }

    @Override
    public void onApiStarted() {
        presenter.cardView.getProgress().setVisibility(View.VISIBLE);
        presenter.cardView.getError().setVisibility(View.INVISIBLE);
        presenter.cardView.getCaptcha().setVisibility(View.INVISIBLE);
        presenter.cardView.getRefresh().setEnabled(false);
    }

    @Override
    public void onApiFinished() {
        presenter.cardView.getProgress().setVisibility(View.INVISIBLE);
        presenter.cardView.getRefresh().setEnabled(true);
    }
}
