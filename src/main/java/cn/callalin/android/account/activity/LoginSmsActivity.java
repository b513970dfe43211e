/*
 * Logs in with a phone number and an SMS code. sendSms checks the number and starts a
 * LoginSmsCodeTask, passing the "__from__" value read from the launch intent. onSmsResponse stores
 * the server reply and starts a countdown that keeps the resend button disabled. verifySms then
 * submits the entered code with that reply's SMS id in a LoginSmsTask. The focus and text
 * listeners keep the field highlight and clear buttons in step with the focused field.
 */
package cn.callalin.android.account.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.account.timer.CountdownListener;
import cn.callalin.android.account.timer.CountdownTimer;
import cn.callalin.android.core.activity.HTML5WebView2;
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

@ContentView(resName = "account__activity_login_sms")
public class LoginSmsActivity extends BaseAccountActivity
        implements TextWatcher, View.OnFocusChangeListener, CountdownListener {

    @ViewById(resName = "username_input")
    EditText usernameInput;

    @ViewById(resName = "btn_resend_input")
    private Button resendInput;

    @ViewById(resName = "code_input")
    private EditText codeInput;

    @ViewById(resName = "title_bar_center")
    private TextView titleView;

    @ViewById(resName = "username_clear")
    private View usernameClear;

    @ViewById(resName = "code_input_clear")
    private View codeInputClear;

    @ViewById(resName = "username_panel_bg")
    private View usernamePanelBg;

    @ViewById(resName = "code_panel_bg")
    private View codePanelBg;

    @SystemService
    InputMethodManager inputMethodManager;

    /**
     * The activity passes itself as the listener, so the timer's ticks arrive in onTick and
     * onFinish.
     */
    private CountdownTimer countdownTimer = new CountdownTimer(this);
    
    /**
     * Null until the first code request is answered. Later answers replace it, so verifySms always
     * uses the most recent SMS id.
     */
    private CheckSmsResponse smsResponse;

    private String from;

    @AfterViews
    public void afterViews() {
        titleView.setText("短信登录");

        usernameInput.setOnFocusChangeListener(this);
        codeInput.setOnFocusChangeListener(this);
        usernameInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);

        // Runs half a second after the views are bound.
        TaskExecutor.postDelayed(new ShowLoginSmsKeyboardRunnable(this), 500L);

        Intent intent = getIntent();
        if (intent != null) {
            // Stays null if the launch intent has no "__from__" extra; it is passed as-is to the
            // code request.
            from = intent.getStringExtra("__from__");
        }
    }

    @Click(resName = {"title_bar_left", "btn_ok", "reg_agreement", "btn_resend_input", "code_input_clear", "username_clear"})
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.title_bar_left) {
            // 点击返回按钮
            finish();
        } else if (id == R.id.btn_ok) {
            // 点击登录
            verifySms();
        } else if (id == R.id.btn_resend_input) {
            // 点击重新获取验证码
            sendSms();
        } else if (id == R.id.code_input_clear) {
            // 点击清除验证码
            codeInput.setText("");
        } else if (id == R.id.reg_agreement) {
            // 点击用户协议
            Intent intent = new Intent(LoginSmsActivity.this, HTML5WebView2.class);
            intent.putExtra("baseURL", "file:///android_asset/account__agreement.html");
            startActivity(intent);
        } else if (id == R.id.username_clear) {
            // 清除手机号码
            usernameInput.setText("");
        }
    }

    private void sendSms() {
        String domain = usernameInput.getText().toString();
        if (StringUtils.isEmpty(domain)) {
            UiUtils.showToast("请输入手机号码");
        } else {
            // Only the length is checked: a 10- or 12-character entry is rejected with a toast and
            // no request is sent.
            if (domain.length() != 11) {
                UiUtils.showToast("请输入合法的手机号码");
                return;
            }
            // 发送异步请求
            CallbackDispatcher.execute(new LoginSmsCodeTask(this, domain, from));
        }
    }
    
    private void verifySms() {
        // A code cannot be verified before a request has been answered, since the SMS id comes
        // from that answer.
        if (smsResponse == null) {
            UiUtils.showToast("请先请求验证码");
        } else {
            String code = codeInput.getText().toString();
            if (StringUtils.isEmpty(code)) {
                UiUtils.showToast("请输入验证码");
            } else {
                // 发送异步请求
                CallbackDispatcher.execute(new LoginSmsTask(this, smsResponse.getSmsId(), code));
            }
        }
    }

    @Override
    public String getStatName() {
        return "短信登录";
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Only the phone and code fields register this listener, so the else branches stand
            // for the code field. Unlike the SSO screen, hidden clear buttons use GONE and take no
            // layout space.
            if (v == usernameInput) {
                usernamePanelBg.setBackgroundResource(R.drawable.account__edit_text_bg_active);
                codePanelBg.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                if (StringUtils.isNotEmpty(usernameInput.getText().toString())) {
                    usernameClear.setVisibility(View.VISIBLE);
                }
            } else {
                usernamePanelBg.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                codePanelBg.setBackgroundResource(R.drawable.account__edit_text_bg_active);
                if (StringUtils.isNotEmpty(codeInput.getText().toString())) {
                    codeInputClear.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (v == usernameInput) {
                usernameClear.setVisibility(View.GONE);
            } else {
                codeInputClear.setVisibility(View.GONE);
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
        // else-if is enough because only one field can hold focus; the shared watcher uses focus
        // to tell which field changed.
        if (usernameInput.isFocused()) {
            if (StringUtils.isNotEmpty(usernameInput.getText().toString())) {
                usernameClear.setVisibility(View.VISIBLE);
            } else {
                usernameClear.setVisibility(View.GONE);
            }
        } else if (codeInput.isFocused()) {
            if (StringUtils.isNotEmpty(codeInput.getText().toString())) {
                codeInputClear.setVisibility(View.VISIBLE);
            } else {
                codeInputClear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called with the code-request result; it keeps the response for verifySms and starts the
     * resend countdown from the server's remaining seconds.
     */
    void onSmsResponse(CheckSmsResponse response) {
        this.smsResponse = response;
        startCountdown();
    }

    private void startCountdown() {
        countdownTimer.start(smsResponse.getRestSeconds());
    }

    private void updateResendButton(int seconds) {
        Button button = resendInput;
        // Any positive count disables the button and shows the seconds left, for example 42 gives
        // a 42-second label. Zero or less, as sent by onFinish, enables it again with the request
        // label.
        if (seconds > 0) {
            button.setEnabled(false);
            button.setText(seconds + "秒后重试");
        } else {
            button.setEnabled(true);
            button.setText("获取验证码");
        }
    }

    @Override
    public void onTick(int seconds) {
        updateResendButton(seconds);
    }

    @Override
    public void onFinish() {
        updateResendButton(0);
    }
}
