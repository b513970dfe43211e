/*
 * Binds a captcha model to a CaptchaView. Binding starts the first load and wires the refresh,
 * clear, focus and text listeners, each holding this presenter to reach its card view. captchaId
 * is package-visible so CaptchaLoadCallback can set it after each load.
 */
package cn.callalin.android.account.ui;

import cn.callalin.android.account.data.CaptchaModel;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.ui.framework.mvp.CardPresenter;

public class CaptchaPresenter extends CardPresenter<CaptchaView, CaptchaModel> {

    String captchaId;

    private CaptchaModel model;

    public CaptchaPresenter(CaptchaView view) {
        super(view);
    }

    @Override
    public void bind(CaptchaModel model) {
        // A null model binds nothing. loadCaptcha needs a successful bind first, because it reads
        // model.requestUrl.
        if (model != null) {
            this.model = model;
            loadCaptcha();

            cardView.getRefresh().setOnClickListener(new RefreshClickListener(this));
            cardView.getClear().setOnClickListener(new ClearClickListener(this));
            cardView.getCode().setOnFocusChangeListener(new FocusChangeListener(this));
            cardView.getCode().addTextChangedListener(new CodeTextWatcher(this));
        }
    }

    public void loadCaptcha() {
        CallbackDispatcher.execute(new CaptchaLoadCallback(this, model.requestUrl));
    }

    public String getInputCode() {
        return cardView.getCode().getText().toString();
    }

    public String getCaptchaId() {
        return captchaId;
    }
}
