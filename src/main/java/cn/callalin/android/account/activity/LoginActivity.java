/*
 * Runs the phone-number-and-password login screen, with a mask view that offers third-party login.
 * afterViews reads the caller's extras, hooks both fields to this activity's focus and text
 * listeners and prefills the last mobile, and onClicked routes every annotated button. Password
 * login is checked locally and then handed to LoginTask. Third-party and forgot-password flows are
 * started for a result, and an OK result on a known request code sets loginSucceeded and finishes.
 * loginSucceeded decides in onDestroy whether AccountFacade.cancelLogin runs, so a successful exit
 * from this screen has to set it before finishing.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.ThirdLoginPlatform;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.NetworkUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;

@ContentView(resName = "account__activity_login")
public class LoginActivity extends BaseAccountActivity implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Registered in onCreate and unregistered in onDestroy. Both calls must stay paired on the
     * same context, which hears the global broadcasts the login actions are sent with.
     */
    private BroadcastReceiver loginReceiver = new LoginReceiver(this, this);
    /**
     * Package-visible flag read in onDestroy: while it is false, destroying the screen cancels the
     * pending login through AccountFacade.
     */
    boolean loginSucceeded;
    /**
     * Set once in afterViews from the boolean extra; in this class it is forwarded only by
     * loginWithWechat.
     */
    private CheckType checkType;
    /**
     * Caller's "__from__" extra, possibly null; passed unchanged to LoginTask and to both
     * third-party launchers.
     */
    private String fromSource;
    @ViewById(resName = "title_bar_center")
    private TextView titleView;
    /**
     * Overlay holding the third-party buttons; its visibility decides what toggleThirdLoginMask
     * does.
     */
    @ViewById(resName = "third_login_mask")
    private View thirdLoginMaskView;
    @ViewById(resName = "username")
    private EditText usernameEdit;
    @ViewById(resName = "password")
    private EditText passwordEdit;
    @ViewById(resName = "username_clear")
    private View clearUsername;
    @ViewById(resName = "password_clear")
    private View clearPassword;
    @ViewById(resName = "username_panel_bg")
    private View usernameBgView;
    @ViewById(resName = "password_panel_bg")
    private View passwordBgView;
    @ViewById(resName = "phone_login")
    private TextView phoneLoginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("cn.callalin.android.account.ACTION_LOGINED");
        filter.addAction("cn.callalin.android.account.ACTION_INNER_THIRD_LOGIN_OK");
        TaskExecutor.getContext().registerReceiver(loginReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaskExecutor.getContext().unregisterReceiver(loginReceiver);
        // Any exit without a successful login, whether by back, the title button or the system,
        // tells the facade to abandon the login.
        if (!loginSucceeded) {
            AccountFacade.cancelLogin();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the indicator that loginWithQq or loginWithWechat showed, so it does not stay up
        // after this screen stops being visible.
        hideLoading();
    }

    @Override
    public void onBackPressed() {
        // If the mask is hidden, back reveals it instead of leaving; only a press while the mask
        // is showing finishes the screen.
        toggleThirdLoginMask();
    }

    @AfterViews
    public void afterViews() {
        Intent intent = getIntent();
        fromSource = intent.getStringExtra("__from__");
        // A missing extra counts as false, giving CheckType.FALSE.
        checkType = intent.getBooleanExtra("__check_type__", false) ? CheckType.TRUE : CheckType.FALSE;
        titleView.setText("登录");
        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);

        usernameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);

        phoneLoginView.setText(Html.fromHtml("或使用<font color='#1dacf9'>手机号登录 ></font>"));

        String lastMobile = AccountFacade.getLastLoginMobile();
        // Prefills the last mobile and places the cursor at its end; for an 11-character number
        // the selection lands at index 11.
        if (StringUtils.isNotEmpty(lastMobile)) {
            usernameEdit.setText(lastMobile);
            usernameEdit.setSelection(lastMobile.length());
        }
        // Hides both the plain button and its copy on the mask, so neither id can reach
        // loginWithWechat.
        if (!ThirdLoginPlatform.isWechatEnable()) {
            findViewById(R.id.login_wechat).setVisibility(View.GONE);
            findViewById(R.id.mask_wechat_login).setVisibility(View.GONE);
        }
    }

    @Click(resName = {"btn_ok", "can_not_login", "login_qq", "login_wechat", "password_clear", "username_clear",
            "title_bar_left", "mask_qq_login", "mask_wechat_login", "phone_login", "third_login_mask"})
    public void onClicked(View view) {
        // One handler for every annotated id; the QQ and wechat entries accept both the plain
        // button and its mask copy.
        final int viewId = view.getId();
        if (viewId == R.id.btn_ok) {
            submitLogin();
        } else if (viewId == R.id.can_not_login) {
            openCannotLoginPage();
        } else if (viewId == R.id.login_qq || viewId == R.id.mask_qq_login) {
            loginWithQq();
        } else if (viewId == R.id.login_wechat || viewId == R.id.mask_wechat_login) {
            loginWithWechat();
        } else if (viewId == R.id.password_clear) {
            passwordEdit.setText("");
        } else if (viewId == R.id.username_clear) {
            usernameEdit.setText("");
        } else if (viewId == R.id.phone_login) {
            // Phone login only hides the mask; the form fields keep whatever they hold.
            thirdLoginMaskView.setVisibility(View.GONE);
        } else if (viewId == R.id.title_bar_left) {
            toggleThirdLoginMask();
        }
    }

    private void openCannotLoginPage() {
        // 1026 is one of the request codes that onActivityResult treats as a finished login.
        LoginLauncher.startForgotPasswordForResult(this, 1026);
    }

    /**
     * Checks run in order: empty username, length, then empty password. The first failure shows a
     * toast and returns.
     */
    private void submitLogin() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (StringUtils.isEmpty(username)) {
            UiUtils.showToast("请输入手机号");
            return;
        }

        // Only the length is checked: 10 characters are rejected, and any 11-character text passes
        // to the next step.
        if (username.length() != 11) {
            UiUtils.showToast("手机号格式错误，请重新输入");
            return;
        }

        // Saved before the password check, so a number that passed the length test is remembered
        // even when the password is still empty.
        AccountFacade.setLastLoginMobile(username);

        if (StringUtils.isEmpty(password)) {
            UiUtils.showToast("请输入密码");
            return;
        }

        // The task runs through CallbackDispatcher; this method does not itself set
        // loginSucceeded.
        CallbackDispatcher.execute(new LoginTask(this, username, password, fromSource));
    }

    private void toggleThirdLoginMask() {
        // Visible mask means the user is already on the alternative view, so this closes the
        // screen; otherwise it only reveals the mask.
        if (thirdLoginMaskView.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            thirdLoginMaskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored and the screen stays open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2102:
                case 1999:
                case 1026:
                    // Set before finish so that onDestroy skips cancelLogin.
                    loginSucceeded = true;
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    private void loginWithQq() {
        // Returns before showLoading when offline, so this path starts no loading state it would
        // have to undo.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading(ThirdLoginPlatform.QQ.loginMessage);
        LoginLauncher.startQqLoginForResult(this, CheckType.FALSE,
                2102, fromSource);
    }

    private void loginWithWechat() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Also checks isWechatInstalled before any loading is shown.
        if (!ThirdLoginPlatform.isWechatInstalled(this)) {
            Toast.makeText(this, "您没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading(ThirdLoginPlatform.WECHAT.loginMessage);

        LoginLauncher.startWechatLoginForResult(this, checkType,
                2102, fromSource);
    }

    @Override
    public String getStatName() {
        return "登录";
    }

    /**
     * Shared by both fields. The else branch handles any view other than usernameEdit, which here
     * can only be passwordEdit, since only these two register this listener.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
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
            if (v == usernameEdit) {
                // INVISIBLE rather than GONE keeps the button's space, so the row does not shift
                // when focus moves.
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
        // The same watcher serves both fields and ignores its Editable, so focus picks which clear
        // button to update. Clearing a focused field with its button lands here and hides that
        // button.
        if (usernameEdit.isFocused()) {
            if (StringUtils.isNotEmpty(usernameEdit.getText().toString())) {
                clearUsername.setVisibility(View.VISIBLE);
            } else {
                clearUsername.setVisibility(View.INVISIBLE);
            }
        }
        if (passwordEdit.isFocused()) {
            if (StringUtils.isNotEmpty(passwordEdit.getText().toString())) {
                clearPassword.setVisibility(View.VISIBLE);
            } else {
                clearPassword.setVisibility(View.INVISIBLE);
            }
        }
    }
}
