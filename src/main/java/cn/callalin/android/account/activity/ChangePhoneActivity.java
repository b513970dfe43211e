/*
 * Lets a logged-in user move the account to a new phone number by entering the current password,
 * the new number and a captcha, then runs ChangePhoneTask through CallbackDispatcher. afterViews
 * requires a current user, schedules a keyboard task, attaches this activity as focus listener and
 * text watcher on both fields, shows or hides the appeal row from a string resource and binds a
 * CaptchaPresenter to the change-phone captcha path. Focus and text events keep the panel
 * highlight and the two clear buttons in step with the fields. A successful result under request
 * code 1106 is passed on to this screen's caller before it closes.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.data.AuthUser;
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

@ContentView(resName = "account__activity_change_phone")
public class ChangePhoneActivity extends BaseAccountActivity
        implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Created in afterViews and read in submit for the captcha id and the typed code; it stays
     * null when afterViews exits early because no user is logged in.
     */
    private CaptchaPresenter captchaHelper;

    @ViewById(resName = "title_bar_center")
    private TextView titleView;
    @ViewById(resName = "username_panel_bg")
    private View usernameBgView;
    @ViewById(resName = "password_panel_bg")
    private View passwordBgView;
    @ViewById(resName = "captcha")
    private CaptchaView captchaView;
    @ViewById(resName = "username_clear")
    private View clearUsername;
    @ViewById(resName = "password_clear")
    private View clearPassword;
    @ViewById(resName = "appeal_qq_layout")
    private View appealQqLayout;
    @ViewById(resName = "appeal_qq")
    private TextView appealQqView;
    @SystemService
    InputMethodManager inputMethodManager;
    @ViewById(resName = "password")
    EditText passwordEdit;
    @ViewById(resName = "username")
    private EditText usernameEdit;

    private String appealQq;

    @AfterViews
    public void afterViews() {
        AuthUser user = AccountManager.getInstance().getUser();
        if (user == null) {
            UiUtils.showToast("只有登录用户才可以修改手机");
            finish();
            return;
        }
        // Runs 500 ms after views bind with this activity passed in, and only once the user check
        // has passed.
        TaskExecutor.postDelayed(new ChangePhoneKeyboardTask(this), 500);
        titleView.setText("更换手机");
        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        // Both fields share this watcher, so afterTextChanged recomputes both clear buttons after
        // every edit.
        usernameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);

        // An empty appeal string resource hides the whole appeal row; a non-empty value is shown
        // and kept in appealQq for the copy action.
        appealQq = getResources().getString(R.string.account__appeal_qq);
        if (StringUtils.isEmpty(appealQq)) {
            appealQqLayout.setVisibility(View.GONE);
        } else {
            appealQqView.setText(appealQq);
        }

        //初始化验证码
        captchaHelper = new CaptchaPresenter(captchaView);
        // The presenter drives captchaView with a model built from the change-phone captcha path;
        // submit later reads the captcha id and typed code from it.
        captchaHelper.bind(new CaptchaModel("/change-phone/request-captcha.htm"));
    }

    @Click(resName = {"btn_ok", "title_bar_left", "password_clear",
            "username_clear", "appeal_qq_layout"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_bar_left) {
            finish();
        } else if (id == R.id.btn_ok) {
            submit();
        } else if (id == R.id.password_clear) {
            passwordEdit.setText("");
        } else if (id == R.id.username_clear) {
            usernameEdit.setText("");
        } else if (id == R.id.appeal_qq_layout) {
            // 申诉QQ处理
            if (StringUtils.isNotEmpty(appealQq)) {
                try {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("QQ", appealQq));
                    UiUtils.showToast("已复制QQ号");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Only the password and the new number are checked for being empty; the captcha id and typed
     * code are passed as the presenter holds them, in the order number, password, id, code.
     */
    private void submit() {
        String password = passwordEdit.getText().toString();
        String newUsername = usernameEdit.getText().toString();

        if (StringUtils.isEmpty(password)) {
            UiUtils.showToast("请输入密码");
            return;
        }

        if (StringUtils.isEmpty(newUsername)) {
            UiUtils.showToast("请输入新手机号");
            return;
        }
        CallbackDispatcher.execute(new ChangePhoneTask(this, newUsername, password,
                captchaHelper.getCaptchaId(), captchaHelper.getInputCode()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under request code 1106 is acted on: it becomes this activity's own
        // RESULT_OK and the screen closes, while other codes or results leave it open.
        if (requestCode == 1106) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public String getStatName() {
        return "更换手机";
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus makes that field's panel active and the other normal, and shows the
        // field's clear button only if it already holds text.
        if (hasFocus) {
            if (v == usernameEdit) {
                usernameBgView.setBackgroundResource(R.drawable.account__edit_text_bg_active);
                passwordBgView.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                if (StringUtils.isNotEmpty(usernameEdit.getText().toString())) {
                    clearUsername.setVisibility(View.VISIBLE);
                }
            } else {
                usernameBgView.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                passwordBgView.setBackgroundResource(R.drawable.account__edit_text_bg_active);
                if (StringUtils.isNotEmpty(passwordEdit.getText().toString())) {
                    clearPassword.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // On focus loss both panels return to normal and the leaving field's clear button
            // hides; the field that gains focus sets its own panel active in its own callback.
            usernameBgView.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
            passwordBgView.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
            if (v == usernameEdit) {
                clearUsername.setVisibility(View.INVISIBLE);
            } else {
                clearPassword.setVisibility(View.INVISIBLE);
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
        // Reads both fields whichever one changed; for example typing in the password field
        // re-shows the username clear button if that field holds text, even though it does not
        // have focus.
        if (StringUtils.isNotEmpty(usernameEdit.getText().toString())) {
            clearUsername.setVisibility(View.VISIBLE);
        } else {
            clearUsername.setVisibility(View.INVISIBLE);
        }
        if (StringUtils.isNotEmpty(passwordEdit.getText().toString())) {
            clearPassword.setVisibility(View.VISIBLE);
        } else {
            clearPassword.setVisibility(View.INVISIBLE);
        }
    }
}
