/*
 * Starts password recovery: the user enters a phone number and a captcha code, which go to
 * ForgotPasswordCheckTask through CallbackDispatcher. afterViews sets up focus and text listeners
 * on the phone field, prefills it with the last login mobile from AccountFacade when one exists,
 * and binds a CaptchaPresenter to the forgot-password captcha path. The field's panel highlight
 * and clear button follow focus and text. A successful result under request code 1234 is passed on
 * to this screen's caller before it closes.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.data.CaptchaModel;
import cn.callalin.android.account.ui.CaptchaPresenter;
import cn.callalin.android.account.ui.CaptchaView;
import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.SystemService;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;

@ContentView(resName = "account__activity_forgot_password")
public class ForgotPasswordActivity extends BaseAccountActivity
        implements TextWatcher, View.OnFocusChangeListener {

    @ViewById(resName = "username_panel_bg")
    private View usernamePanel;
    @ViewById(resName = "title_bar_center")
    private TextView titleView;
    @ViewById(resName = "username")
    EditText usernameEdit;
    @ViewById(resName = "username_clear")
    private View usernameClear;
    @ViewById(resName = "captcha")
    private CaptchaView captchaView;
    @SystemService
    InputMethodManager inputMethodManager;
    /**
     * Package-visible; created in afterViews and used by submit for the captcha id and typed code.
     */
    CaptchaPresenter captchaHelper;

    @AfterViews
    public void afterViews() {
        titleView.setText("找回密码");
        TaskExecutor.postDelayed(new ForgotPasswordKeyboardTask(this), 500);
        usernameEdit.setOnFocusChangeListener(this);
        // The watcher is attached before the prefill below, so setting the last mobile also
        // triggers afterTextChanged.
        usernameEdit.addTextChangedListener(this);
        // The prefill happens only for a non-empty last mobile, and the cursor goes to its end; an
        // 11-digit number leaves the cursor at 11.
        String lastMobile = AccountFacade.getLastLoginMobile();
        if (StringUtils.isNotEmpty(lastMobile)) {
            usernameEdit.setText(lastMobile);
            usernameEdit.setSelection(lastMobile.length());
        }
        //初始化验证码
        captchaHelper = new CaptchaPresenter(captchaView);
        captchaHelper.bind(new CaptchaModel("/forgot-password/request-captcha.htm"));
    }

    @Click(resName = {"btn_ok", "title_bar_left", "username_clear"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            submit();
        } else if (id == R.id.title_bar_left) {
            finish();
        } else if (id == R.id.username_clear) {
            usernameEdit.setText("");
        }
    }

    /**
     * Stops at the first missing input with a toast, phone number first and then captcha code;
     * neither value's format is checked here.
     */
    private void submit() {
        String phoneNum = usernameEdit.getText().toString();
        if (StringUtils.isEmpty(phoneNum)) {
            UiUtils.showToast("请输入手机号");
            return;
        }
        if (StringUtils.isEmpty(captchaHelper.getInputCode())) {
            UiUtils.showToast("请输入验证码");
            return;
        }
        CallbackDispatcher.execute(new ForgotPasswordCheckTask(this, phoneNum,
                captchaHelper.getCaptchaId(), captchaHelper.getInputCode()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under request code 1234 becomes this activity's own RESULT_OK before
        // closing; any other code or result keeps the screen open.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public String getStatName() {
        return "找回密码";
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // While the phone field has focus its panel is active and its clear button shows for
        // non-empty text; losing focus returns the panel to normal and hides the button.
        if (hasFocus) {
            if (v == usernameEdit) {
                usernamePanel.setBackgroundResource(R.drawable.account__edit_text_bg_active);
                if (StringUtils.isNotEmpty(usernameEdit.getText().toString())) {
                    usernameClear.setVisibility(View.VISIBLE);
                }
            } else {
                usernamePanel.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
            }
        } else {
            if (v == usernameEdit) {
                usernamePanel.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                usernameClear.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks focus first, so text set while the field is unfocused, such as the prefill,
        // leaves the clear button as it is until onFocusChange shows it.
        if (usernameEdit.isFocused()) {
            if (StringUtils.isNotEmpty(usernameEdit.getText().toString())) {
                usernameClear.setVisibility(View.VISIBLE);
            } else {
                usernameClear.setVisibility(View.INVISIBLE);
            }
        }
    }
}
