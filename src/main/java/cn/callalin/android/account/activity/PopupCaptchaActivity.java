/*
 * Shows a captcha in a dialog-style activity built from the PopupCaptchaResponse passed in
 * "__captcha_response__". Missing data closes the screen at once. refreshCaptcha loads the image
 * URL with a fresh random _r parameter through the image loader and CaptchaImageListener, showing
 * a gray placeholder and a progress bar meanwhile. The typed answer is sent with the response in a
 * CaptchaVerifyTask, and refreshCaptcha can also change the title when given a non-empty one.
 */
package cn.callalin.android.account.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callalin.android.account.api.data.PopupCaptchaResponse;
import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.ImageLoaderUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;

import java.util.UUID;

@ContentView(resName = "account__dialog_captcha")
public class PopupCaptchaActivity extends BaseAccountActivity implements TextWatcher {
    
    @ViewById(resName = "title")
    private TextView titleView;
    
    @ViewById(resName = "captcha_view")
    private ImageView captchaView;
    
    @ViewById(resName = "captcha_input")
    private EditText captchaInput;
    
    @ViewById(resName = "captcha_clear")
    private View captchaClear;
    
    @ViewById(resName = "progress_view")
    ProgressBar progressView;
    
    @ViewById(resName = "error_view")
    TextView errorView;
    
    private PopupCaptchaResponse captchaResponse;

    @AfterViews
    public void afterViews() {
        captchaResponse = (PopupCaptchaResponse) getIntent().getSerializableExtra("__captcha_response__");
        // refreshCaptcha reads the URL from this response, so it runs only in the else branch.
        if (captchaResponse == null) {
            UiUtils.showToast("非法的验证码弹框请求");
            finish();
        } else {
            captchaInput.addTextChangedListener(this);
            titleView.setText(captchaResponse.getTitle());

            // 显示验证码
            refreshCaptcha(null);
        }
    }
    
    @Click(resName = {"btn_cancel", "btn_ok", "captcha_refresh", "captcha_view", "captcha_clear"})
    public void onClicked(View view) {
        final int id = view.getId();
        if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_ok) {
            submitCaptcha();
        } else if (id == R.id.captcha_refresh || id == R.id.captcha_view) {
            refreshCaptcha(null);
        } else if (id == R.id.captcha_clear) {
            captchaInput.setText("");
        }
    }

    private void submitCaptcha() {
        String code = captchaInput.getText().toString();
        if (StringUtils.isEmpty(code)) {
            UiUtils.showToast("请输入验证码");
        } else {
            // 提交验证码
            CallbackDispatcher.execute(new CaptchaVerifyTask(this, captchaResponse, code));
        }
    }

    /**
     * A null or empty title keeps the current one. The error view is hidden again and the input is
     * cleared, since an answer typed for the old image no longer applies.
     */
    final void refreshCaptcha(String newTitle) {
        if (StringUtils.isNotEmpty(newTitle)) {
            titleView.setText(newTitle);
        }
        captchaView.setImageResource(R.drawable.account__gray_bg);
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        String captchaUrl = captchaResponse.getCaptchaUrl();
        // Example for each branch: a URL ending in "?" gets "_r=" directly, one with "?a=1" gets
        // "&_r=", and one with no "?" gets "?_r="; the value is a UUID with its dashes removed, 32
        // hex characters.
        int index = captchaUrl.indexOf("?");
        String newCaptchaUrl;
        if (index != -1) {
            if (index == (captchaUrl.length() - 1)) {
                newCaptchaUrl = captchaUrl + "_r=";
            } else {
                newCaptchaUrl = captchaUrl + "&_r=";
            }
            newCaptchaUrl += UUID.randomUUID().toString().replace("-", "");
        } else {
            newCaptchaUrl = captchaUrl + "?_r=" + UUID.randomUUID().toString().replace("-", "");
        }

        // The random value gives every refresh a new URL, so a fresh image is requested each time.
        ImageLoaderUtils.getImageLoader().displayImage(newCaptchaUrl, captchaView, new CaptchaImageListener(this));

        captchaInput.setText("");
    }

    @Override
    public String getStatName() {
        return "验证码窗口";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while there is text to clear; INVISIBLE keeps its layout
        // space.
        if (StringUtils.isEmpty(captchaInput.getText().toString())) {
            captchaClear.setVisibility(View.INVISIBLE);
        } else {
            captchaClear.setVisibility(View.VISIBLE);
        }
    }
}
