/*
 * Runs the SMS-code login screen: the user requests a code for a mobile number, waits out a resend
 * countdown, then submits the code, with third-party and account login as alternatives.
 * resendSmsCode hands the number to LoginMultiSmsCodeTask, and handleSmsResponse stores a reply
 * and starts smsCountdown, whose onTick and onFinish callbacks drive the resend button.
 * submitSmsCode needs that stored reply, because its sms id goes to LoginMultiPasswordTask along
 * with the typed code. Flows started with request code 2102 close this screen on success, and
 * loginSucceeded decides in onDestroy whether the pending login is cancelled.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.ThirdLoginPlatform;
import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.account.api.data.CheckType;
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

@ContentView(resName = "account__activity_login_multi_default_sms")
public class LoginMultiDefaultSmsActivity extends BaseAccountActivity implements TextWatcher,
        View.OnFocusChangeListener, CountdownListener {

    /**
     * Package-visible; within this class only a successful 2102 result sets it, and while it is
     * false onDestroy cancels the login.
     */
    boolean loginSucceeded;
    private String fromSource;
    private CheckType checkType;
    /**
     * Null until handleSmsResponse runs; submitSmsCode refuses to send a code before then.
     */
    private CheckSmsResponse smsResponse;
    /**
     * Reports back to this activity through onTick and onFinish.
     */
    private CountdownTimer smsCountdown = new CountdownTimer(this);
    private BroadcastReceiver loginReceiver = new LoginMultiDefaultSmsReceiver(this, this);
    @ViewById(resName = "title_bar_center")
    private TextView titleView;
    @ViewById(resName = "btn_resend_input")
    private Button resendInput;
    @SystemService
    private InputMethodManager inputMethodManager;

    @ViewById(resName = "username_input")
    private EditText usernameInput;
    @ViewById(resName = "code_input")
    private EditText codeInput;
    @ViewById(resName = "username_clear")
    private View usernameClear;
    @ViewById(resName = "code_input_clear")
    private View codeInputClear;
    @ViewById(resName = "username_panel_bg")
    private View usernamePanelBg;
    @ViewById(resName = "code_panel_bg")
    private View codePanelBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("cn.callalin.android.account.ACTION_LOGINED");
        filter.addAction("cn.callalin.android.account.ACTION_INNER_THIRD_LOGIN_OK");
        // Registered here and unregistered in onDestroy, both on the context that hears the global
        // login broadcasts.
        TaskExecutor.getContext().registerReceiver(loginReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaskExecutor.getContext().unregisterReceiver(loginReceiver);
        // Leaving without a recorded success abandons the login in the facade.
        if (!loginSucceeded) {
            AccountFacade.cancelLogin();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the indicator shown before launching a third-party flow once this screen is no
        // longer visible.
        hideLoading();
    }

    @AfterViews
    public void afterViews() {
        Intent intent = getIntent();
        fromSource = intent.getStringExtra("__from__");
        // A missing extra counts as false, giving CheckType.FALSE.
        checkType = intent.getBooleanExtra("__check_type__", false) ? CheckType.TRUE : CheckType.FALSE;
        titleView.setText("登录");

        usernameInput.setOnFocusChangeListener(this);
        codeInput.setOnFocusChangeListener(this);

        usernameInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);

        // Prefills the last mobile with the cursor at its end, so the user can request a code
        // straight away.
        String lastMobile = AccountFacade.getLastLoginMobile();
        if (StringUtils.isNotEmpty(lastMobile)) {
            usernameInput.setText(lastMobile);
            usernameInput.setSelection(lastMobile.length());
        }

        // Only the direct button needs hiding here; this layout has no mask copy, and login_qq is
        // always shown.
        if (!ThirdLoginPlatform.isWechatEnable()) {
            findViewById(R.id.login_wechat).setVisibility(View.GONE);
        }
    }

    @Click(resName = {"title_bar_left", "btn_ok", "reg_agreement", "btn_resend_input", "code_input_clear", "username_clear",
            "login_qq", "login_wechat", "login_by_account"})
    public void onClick(View view) {
        int viewId = view.getId();
        // On this screen the title button finishes at once, with no mask step.
        if (viewId == R.id.title_bar_left) {
            finish();
        } else if (viewId == R.id.btn_ok) {
            submitSmsCode();
        } else if (viewId == R.id.btn_resend_input) {
            resendSmsCode();
        } else if (viewId == R.id.code_input_clear) {
            codeInput.setText("");
        } else if (viewId == R.id.reg_agreement) {
            // Opens the bundled agreement page from the app assets in HTML5WebView2, passed
            // through its baseURL extra.
            Intent intent = new Intent(this, HTML5WebView2.class);
            intent.putExtra("baseURL", "file:///android_asset/account__agreement.html");
            startActivity(intent);
        } else if (viewId == R.id.username_clear) {
            usernameInput.setText("");
        } else if (viewId == R.id.login_qq) {
            loginWithQq();
        } else if (viewId == R.id.login_wechat) {
            loginWithWechat();
        } else if (viewId == R.id.login_by_account) {
            // Uses request code 2102, the one onActivityResult accepts, so a successful account
            // login also closes this screen.
            LoginLauncher.startVerifyForResult(this, checkType,
                    2102, fromSource);
        }
    }

    private void loginWithQq() {
        // Shows loading before the launcher starts; onStop hides it again.
        showLoading(ThirdLoginPlatform.QQ.loginMessage);
        LoginLauncher.startQqLoginForResult(this, checkType,
                2102, fromSource);
    }

    private void loginWithWechat() {
        // Stops before any loading is shown when isWechatInstalled fails.
        if (!ThirdLoginPlatform.isWechatInstalled(this)) {
            Toast.makeText(this, "您没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading(ThirdLoginPlatform.WECHAT.loginMessage);
        LoginLauncher.startWechatLoginForResult(this, checkType,
                2102, fromSource);
    }

    private void resendSmsCode() {
        String username = usernameInput.getText().toString();
        if (StringUtils.isEmpty(username)) {
            UiUtils.showToast("请输入手机号码");
            return;
        }
        // Only the length is checked: 10 characters are rejected, and any 11-character text is
        // sent to the task.
        if (username.length() != 11) {
            UiUtils.showToast("请输入合法的手机号码");
            return;
        }
        // Does not touch smsResponse; a reply is stored, and the countdown begins, only through
        // handleSmsResponse.
        CallbackDispatcher.execute(new LoginMultiSmsCodeTask(this, username, fromSource));
    }

    private void submitSmsCode() {
        // The request check comes before the code check, so an empty code field with no prior
        // request reports the missing request.
        if (smsResponse == null) {
            UiUtils.showToast("请先请求验证码");
            return;
        }
        String code = codeInput.getText().toString();
        if (StringUtils.isEmpty(code)) {
            UiUtils.showToast("请输入验证码");
            return;
        }

        // Sends the stored sms id together with the typed code, linking the code to the earlier
        // request.
        CallbackDispatcher.execute(new LoginMultiPasswordTask(this, smsResponse.getSmsId(), code));
    }

    @Override
    public String getStatName() {
        return "短信登录";
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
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
                // INVISIBLE keeps the button's space, so the row does not shift when focus moves.
                usernameClear.setVisibility(View.INVISIBLE);
            } else {
                codeInputClear.setVisibility(View.INVISIBLE);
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
        // Only one field can hold focus, so the else-if updates at most one clear button per edit.
        if (usernameInput.isFocused()) {
            if (StringUtils.isNotEmpty(usernameInput.getText().toString())) {
                usernameClear.setVisibility(View.VISIBLE);
            } else {
                usernameClear.setVisibility(View.INVISIBLE);
            }
        } else if (codeInput.isFocused()) {
            if (StringUtils.isNotEmpty(codeInput.getText().toString())) {
                codeInputClear.setVisibility(View.VISIBLE);
            } else {
                codeInputClear.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Package-visible entry for a code reply. Each call replaces smsResponse, so a later submit
     * uses the newest sms id, and the countdown restarts from that reply's rest seconds.
     */
    void handleSmsResponse(CheckSmsResponse response) {
        smsResponse = response;
        startCountdown();
    }

    private void startCountdown() {
        smsCountdown.start(smsResponse.getRestSeconds());
    }

    /**
     * For example, remain 60 disables the button and shows 60 with the wait suffix; zero or less
     * enables it again with the request label.
     */
    private void updateResendButton(int remain) {
        Button button = resendInput;
        if (remain > 0) {
            button.setEnabled(false);
            button.setText(remain + "秒后重试");
        } else {
            button.setEnabled(true);
            button.setText("获取验证码");
        }
    }

    @Override
    public void onTick(int remain) {
        updateResendButton(remain);
    }

    @Override
    public void onFinish() {
        // Passes 0 so the button always ends up enabled, even if the last tick reported more than
        // zero.
        updateResendButton(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 2102 counts here; other codes and non-OK results leave the screen open.
        if (requestCode == 2102
                && resultCode == Activity.RESULT_OK) {
            loginSucceeded = true;
            setResult(RESULT_OK);
            finish();
        }
    }
}
