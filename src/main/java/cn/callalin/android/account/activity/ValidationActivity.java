/*
 * SMS verification screen shared by several flows. The integer "__from__" extra, defaulting to 1,
 * picks a ValidationStrategy presenter. That presenter vets the intent, handles resend clicks,
 * verifies the code and receives activity results. A CheckSmsResponse extra is required;
 * setSmsResponse stores it, and scheduleResend either auto-fills a supplied SMS code or starts the
 * countdown that drives the resend button. A non-empty "__mobile__" extra shows the number
 * read-only; otherwise the user types it, and getUsername reads it from the input field.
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

import cn.callalin.android.account.activity.validation.ChangeMobilePresenter;
import cn.callalin.android.account.activity.validation.ChangePasswordPresenter;
import cn.callalin.android.account.activity.validation.PhoneBindPresenter;
import cn.callalin.android.account.activity.validation.RegisterPresenter;
import cn.callalin.android.account.activity.validation.SmsCodePresenter;
import cn.callalin.android.account.activity.validation.ThirdPartyBindPresenter;
import cn.callalin.android.account.activity.validation.ValidationStrategy;
import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.timer.CountdownListener;
import cn.callalin.android.account.timer.CountdownTimer;
import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.SystemService;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;

@ContentView(resName = "account__activity_validation")
public class ValidationActivity extends BaseAccountActivity implements TextWatcher, View.OnFocusChangeListener, CountdownListener {

    CheckSmsResponse smsResponse;
    @ViewById(resName = "title_bar_center")
    private TextView titleText;
    @ViewById(resName = "panel_show_username")
    private View panelShowUsername;
    @ViewById(resName = "reg_username_show")
    private TextView usernameShow;
    @ViewById(resName = "btn_resend_show")
    private Button resendShow;
    @ViewById(resName = "code_input")
    EditText codeInput;
    @ViewById(resName = "code_input_clear")
    private View codeInputClear;
    @ViewById(resName = "panel_input_username")
    private View panelInputUsername;
    @ViewById(resName = "username_input")
    private EditText usernameInput;
    @ViewById(resName = "btn_resend_input")
    private Button resendInput;
    @ViewById(resName = "username_clear")
    private View usernameClear;
    @ViewById(resName = "username_panel_bg")
    private View usernamePanelBg;
    @ViewById(resName = "code_panel_bg")
    private View codePanelBg;
    @ViewById(resName = "finished_text")
    private TextView finishedText;
    @ViewById(resName = "change_mobile")
    private TextView changeMobile;
    @SystemService
    InputMethodManager inputMethodManager;
    /**
     * Values 1 to 6 each map to a presenter in initStrategy. The value 6 also shows the
     * change-mobile link and skips the automatic keyboard.
     */
    private int from;
    private String mobile;

    private ValidationStrategy strategy;
    /**
     * The CountdownTimer reports back to this activity through onTick and onFinish.
     */
    private CountdownTimer helper = new CountdownTimer(this);

    @AfterViews
    public void afterViews() {
        Intent intent = getIntent();

        String title = intent.getStringExtra("__title__");
        if (StringUtils.isEmpty(title)) {
            title = "验证手机";
        }
        titleText.setText(title);
        from = intent.getIntExtra("__from__", 1);

        // Checked before initStrategy, so a request without a response finishes before any
        // presenter is built.
        CheckSmsResponse response = (CheckSmsResponse) intent.getSerializableExtra("__check_sms_response");
        if (response == null) {
            UiUtils.showToast("非法的请求");
            finish();
            return;
        }

        initStrategy();
        // The presenter can reject the intent; in that case the screen closes before any listener
        // or countdown is set up.
        if (!strategy.handleIntent(intent)) {
            finish();
            return;
        }

        String description = intent.getStringExtra("__description__");
        finishedText.setText(description);

        // mobile is read before setSmsResponse because the countdown it starts calls
        // updateResendButton, which picks its button from mobile.
        mobile = intent.getStringExtra("__mobile__");
        setSmsResponse(response);

        usernameInput.setOnFocusChangeListener(this);
        codeInput.setOnFocusChangeListener(this);
        usernameInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);

        if (StringUtils.isNotEmpty(mobile)) {
            panelShowUsername.setVisibility(View.VISIBLE);
            panelInputUsername.setVisibility(View.GONE);
            usernameShow.setText(mobile);
            // The change-mobile flow (6) does not open the keyboard automatically.
            if (from != 6) {
                TaskExecutor.postDelayed(new ShowValidationKeyboardRunnable(this, new EditText[]{codeInput}), 500);
            }
        } else {
            panelShowUsername.setVisibility(View.GONE);
            panelInputUsername.setVisibility(View.VISIBLE);
            if (from != 6) {
                TaskExecutor.postDelayed(new ShowValidationKeyboardRunnable(this, new EditText[]{usernameInput}), 500);
            }
        }
    }

    /**
     * Every new response reruns scheduleResend, so the auto-fill and countdown follow the latest
     * response.
     */
    public void setSmsResponse(CheckSmsResponse smsResponse) {
        this.smsResponse = smsResponse;
        scheduleResend();
    }

    public CheckSmsResponse getSmsResponse() {
        return smsResponse;
    }

    public void cancelCountdown() {
        helper.stop();
    }

    /**
     * A mobile passed in the intent takes priority; otherwise this returns the typed text, which
     * may be empty.
     */
    public String getUsername() {
        return StringUtils.isEmpty(mobile) ? usernameInput.getText().toString() : mobile;
    }

    private void initStrategy() {
        switch (from) {
            case 1:
                strategy = new RegisterPresenter(this);
                break;
            case 2:
                strategy = new ThirdPartyBindPresenter(this);
                break;
            case 3:
                strategy = new SmsCodePresenter(this);
                break;
            case 4:
                strategy = new PhoneBindPresenter(this);
                break;
            case 5:
                strategy = new ChangePasswordPresenter(this);
                break;
            case 6:
                strategy = new ChangeMobilePresenter(this);
                changeMobile.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The resend button is resendInput when there is no fixed mobile, and resendShow otherwise. A
     * positive count disables it and shows the seconds left; for example, 42 gives "42秒后重试". Zero
     * or less re-enables it with the default label.
     */
    private void updateResendButton(int restSeconds) {
        Button resendButton = StringUtils.isEmpty(mobile) ? resendInput : resendShow;
        if (restSeconds > 0) {
            resendButton.setEnabled(false);
            resendButton.setText(restSeconds + "秒后重试");
        } else {
            resendButton.setEnabled(true);
            resendButton.setText("获取验证码");
        }
    }

    @Click(resName = {
            "title_bar_left", "btn_resend_show", "btn_resend_input",
            "code_input_clear", "btn_ok", "username_clear", "change_mobile"
    })
    public void onClicked(View view) {
        int id = view.getId();
        if (id == R.id.title_bar_left) {
            finish();
        } else if (id == R.id.btn_resend_show || id == R.id.btn_resend_input) {
            handleResend(view);
        } else if (id == R.id.code_input_clear) {
            codeInput.setText("");
        } else if (id == R.id.btn_ok) {
            submitCode();
        } else if (id == R.id.username_clear) {
            usernameInput.setText("");
        } else if (id == R.id.change_mobile) {
            // 1317 is the request code for the change-phone screen; its result reaches
            // onActivityResult and goes on to the presenter.
            LoginLauncher.startChangePhoneForResult(this, 1317);
        }
    }

    /**
     * With CheckType.TRUE the countdown starts at once. Otherwise a non-empty SMS code schedules
     * FillSmsCodeRunnable after getDelay() seconds and then starts the countdown; for example, a
     * delay of 3 gives 3000 ms. An empty code returns early, so no countdown starts and the resend
     * button keeps its current state.
     */
    public void scheduleResend() {
        if (smsResponse.getCheckType() != CheckType.TRUE) {
            if (!StringUtils.isEmpty(smsResponse.getSmsCode())) {
                long delay = smsResponse.getDelay();
                // The delay is in seconds and is multiplied up to milliseconds as a long.
                TaskExecutor.postDelayed(new FillSmsCodeRunnable(this), delay * 1000);
            } else {
                return;
            }
        }
        helper.start(smsResponse.getRestSeconds());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including request 1317, is handed to the presenter; super is not called.
        strategy.onActivityResult(requestCode, resultCode, data);
    }

    private void handleResend(View view) {
        strategy.onResendClick(view);
    }

    private void submitCode() {
        String code = codeInput.getText().toString();
        if (StringUtils.isEmpty(code)) {
            UiUtils.showToast("请输入验证码");
            return;
        }

        // The code is verified against the smsId of the current response, so replacing the
        // response changes the id used.
        strategy.verifyCode(smsResponse.getSmsId(), code);
    }

    @Override
    public String getStatName() {
        return "验证手机";
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (view == usernameInput) {
                usernamePanelBg.setBackgroundResource(R.drawable.account__edit_text_bg_active);
                codePanelBg.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                if (StringUtils.isNotEmpty(usernameInput.getText().toString())) {
                    usernameClear.setVisibility(View.VISIBLE);
                }
            } else {
                // Any view other than usernameInput is treated as codeInput, the only other field
                // registered.
                usernamePanelBg.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                codePanelBg.setBackgroundResource(R.drawable.account__edit_text_bg_active);
                if (StringUtils.isNotEmpty(codeInput.getText().toString())) {
                    codeInputClear.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (view == usernameInput) {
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
        // One watcher serves both fields, so focus decides which clear button to update; a change
        // to an unfocused field leaves its button as it was.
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

    @Override
    public void onTick(int remainingSecond) {
        // Called once per remaining second with the count, which updateResendButton shows on the
        // button.
        updateResendButton(remainingSecond);
    }

    @Override
    public void onFinish() {
        // Passing 0 re-enables the resend button and restores its default label.
        updateResendButton(0);
    }
}
