/*
 * Runs a two-step single sign-on login: step 1 takes a username and password and starts an
 * SsoVerifyTask, and step 2 takes a verification code and starts an SsoLoginTask with the token
 * handed to showCodeStep. currentStep decides which panel is visible, what submit does and whether
 * onPause stores the remembered credentials. Remembered usernames and passwords live in the
 * "_sso.dat" preferences, each encrypted with a 3DES key derived from DeviceUtils.getDeviceKey and
 * stored as URL-safe Base64. onLoginSuccess ends the flow by broadcasting the result and also
 * returning it to the caller.
 */
package cn.callalin.android.account.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.callalin.android.account.ui.LoadingDialog;
import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.SystemService;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.crypto.HashUtils;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.DeviceUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

@ContentView(resName = "account__activity_login_sso")
public class LoginSSOActivity extends BaseAccountActivity
        implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Only showCodeStep and showPasswordStep change this value; submit branches on it, and onPause
     * saves credentials only while it is 1.
     */
    private int currentStep = 1; // 1=密码登录步骤，2=验证码步骤

    @ViewById
    private View step1Panel;

    @ViewById
    private View step2Panel;

    @ViewById(resName = "password")
    private EditText passwordEdit;

    @ViewById(resName = "username")
    private EditText usernameEdit;

    @ViewById(resName = "code_input")
    private EditText codeInput;

    @ViewById(resName = "password_clear")
    private View clearPassword;

    @ViewById(resName = "username_clear")
    private View usernameClear;

    @ViewById(resName = "code_input_clear")
    private View codeInputClear;

    @ViewById
    private Button btnOk;

    @ViewById(resName = "title_bar_center")
    private TextView titleView;

    @ViewById
    private CheckBox rememberPassword;

    @ViewById
    private CheckBox rememberUsername;

    @ViewById(resName = "username_panel_bg")
    private View usernamePanelBg;

    @ViewById(resName = "password_panel_bg")
    private View passwordBgView;

    @ViewById(resName = "code_panel_bg")
    private View codePanelBg;

    /**
     * Set in showCodeStep together with the switch to step 2, and read back by loginWithCode as
     * the session the code belongs to.
     */
    private String ssoToken;

    @SystemService
    private InputMethodManager inputMethodManager;

    @AfterViews
    public void afterViews() {
        titleView.setText("SSO登录");

        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        usernameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);

        // A non-empty saved value also ticks its checkbox, so whatever was remembered stays
        // remembered on the next pause unless the user unticks it.
        String username = getSavedUsername();
        String password = getSavedPassword();
        if (StringUtils.isNotEmpty(username)) {
            usernameEdit.setText(username);
            rememberUsername.setChecked(true);
        }
        if (StringUtils.isNotEmpty(password)) {
            passwordEdit.setText(password);
            rememberPassword.setChecked(true);
        }
    }

    @Override
    protected LoadingDialog getLoadingDialog() {
        LoadingDialog dialog = super.getLoadingDialog();
        // Back presses cannot dismiss the dialog while a login task is running.
        dialog.setCancelable(false);
        return dialog;
    }

    @Click(resName = {"btn_ok", "password_clear", "username_clear", "title_bar_left"})
    public void onClicked(View view) {
        final int id = view.getId();
        if (id == R.id.btn_ok) {
            submit();
        } else if (id == R.id.password_clear) {
            passwordEdit.setText("");
        } else if (id == R.id.username_clear) {
            usernameEdit.setText("");
        } else if (id == R.id.title_bar_left) {
            finish();
        }
    }

    private void submit() {
        // Any step value other than 1 or 2 only shows a toast and starts no task.
        if (currentStep == 1) {
            loginWithPassword();
        } else if (currentStep == 2) {
            loginWithCode();
        } else {
            UiUtils.showToast("见了鬼了...");
        }
    }

    /**
     * Switches to the code step. The remembered values are saved before the fields are cleared,
     * because onPause skips saving in step 2; saving after clearing would store empty strings.
     */
    final void showCodeStep(String ssoToken) {
        this.ssoToken = ssoToken;
        step1Panel.setVisibility(View.GONE);
        step2Panel.setVisibility(View.VISIBLE);
        currentStep = 2;
        saveUsername(rememberUsername.isChecked() ? usernameEdit.getText().toString() : "");
        savePassword(rememberPassword.isChecked() ? passwordEdit.getText().toString() : "");
        passwordEdit.setText("");
        usernameEdit.setText("");
        btnOk.setText("登录");
    }

    /**
     * Hands the server JSON both to broadcast receivers and to the activity that started this one,
     * under the same "__sso_token__" extra.
     */
    final void onLoginSuccess(String json) {
        Intent intent = new Intent("cn.callalin.android.account.ACTION_SSO_LOGIN_SUCCESS");
        intent.putExtra("__sso_token__", json);
        TaskExecutor.getContext().sendBroadcast(intent);
        // The same intent is reused as the result, so a caller using startActivityForResult gets
        // RESULT_OK with the identical extra.
        setResult(RESULT_OK, intent);
        finish();
    }


    final void showPasswordStep() {
        currentStep = 1;
        step1Panel.setVisibility(View.VISIBLE);
        step2Panel.setVisibility(View.GONE);
        codeInput.setText("");
        // Refilled from what showCodeStep saved, so that onPause keeps the remembered values.
        usernameEdit.setText(getSavedUsername());
        passwordEdit.setText(getSavedPassword());
        btnOk.setText("下一步");
    }

    // 使用密码登录
    private void loginWithPassword() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (StringUtils.isEmpty(username)) {
            UiUtils.showToast("请输入用户名");
        } else if (StringUtils.isEmpty(password)) {
            UiUtils.showToast("请输入密码");
        } else {
            // Both fields must be non-empty. The activity stays on step 1 until showCodeStep is
            // called with a token.
            CallbackDispatcher.execute(new SsoVerifyTask(this, username, password));
        }
    }

    // 使用验证码登录
    private void loginWithCode() {
        String code = codeInput.getText().toString();
        if (StringUtils.isEmpty(code)) {
            UiUtils.showToast("验证码不能为空");
        } else {
            // Pairs the entered code with the token saved in showCodeStep.
            CallbackDispatcher.execute(new SsoLoginTask(this, ssoToken, code));
        }
    }

    @Override
    public String getStatName() {
        return "使用SSO登录";
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the username and password fields register this listener, so the else branches stand
        // for the password field. Focus moves the active background to the focused panel. The
        // clear button appears only if the field already has text.
        if (hasFocus) {
            if (v == usernameEdit) {
                usernamePanelBg.setBackgroundResource(R.drawable.account__edit_text_bg_active);
                passwordBgView.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                if (StringUtils.isNotEmpty(usernameEdit.getText().toString())) {
                    usernameClear.setVisibility(View.VISIBLE);
                }
            } else {
                usernamePanelBg.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                passwordBgView.setBackgroundResource(R.drawable.account__edit_text_bg_active);
                if (StringUtils.isNotEmpty(passwordEdit.getText().toString())) {
                    clearPassword.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Losing focus hides that field's clear button whatever its text, so at most the
            // focused field shows one.
            if (v == usernameEdit) {
                usernameClear.setVisibility(View.INVISIBLE);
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
        // One watcher serves both fields and the Editable argument is not checked, so focus
        // decides which field's clear button to update.
        if (usernameEdit.isFocused()) {
            if (StringUtils.isNotEmpty(usernameEdit.getText().toString())) {
                usernameClear.setVisibility(View.VISIBLE);
            } else {
                usernameClear.setVisibility(View.INVISIBLE);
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

    @Override
    protected void onPause() {
        super.onPause();
        // In step 2 both fields have been emptied, so saving here would wipe what showCodeStep
        // just stored.
        if (currentStep != 1) {
            return;
        }
        try {
            if (rememberUsername.isChecked()) {
                saveUsername(usernameEdit.getText().toString());
            } else {
                saveUsername("");
            }
            if (rememberPassword.isChecked()) {
                savePassword(passwordEdit.getText().toString());
            } else {
                savePassword("");
            }
        } catch (Exception e) {
            LogUtils.logException("Exception",e);
        }
    }

    private String getSavedUsername() {
        return readEncryptedPref("username");
    }

    private void saveUsername(String username) {
        writeEncryptedPref("username", username);
    }

    private String getSavedPassword() {
        return readEncryptedPref("password");
    }

    private void savePassword(String password) {
        writeEncryptedPref("password", password);
    }

    /**
     * Reverses writeEncryptedPref: Base64 decode, 3DES decrypt with the device key, then UTF-8
     * decode. A missing key, or any failure along the way, is logged and gives null.
     */
    private String readEncryptedPref(String key) {
        String encryptValue = PreferenceUtils.getString("_sso.dat", key, "");
        if (StringUtils.isNotEmpty(encryptValue)) {
            try {
                byte[] bytes = Base64.decode(encryptValue, Base64.URL_SAFE);
                byte[] decoded = decryptBytes(bytes, DeviceUtils.getDeviceKey());
                return new String(decoded, "UTF-8");
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
        return null;
    }

    /**
     * Clearing a remembered value stores an encrypted empty string rather than removing the key;
     * it decrypts back to empty, so afterViews leaves the field and checkbox unset. Failures are
     * logged and nothing is written.
     */
    private void writeEncryptedPref(String key, String value) {
        try {
            byte[] bytes = value.getBytes("UTF-8");
            byte[] encrypted = encryptBytes(bytes, DeviceUtils.getDeviceKey());
            String encryptValue = Base64.encodeToString(encrypted, Base64.URL_SAFE);
            PreferenceUtils.putString("_sso.dat", key, encryptValue);
        } catch (Exception e) {
            LogUtils.logException("Exception",e);
        }
    }

    /**
     * Builds a new cipher on every call, deriving the key again from the string each time.
     * Encryption and decryption must use the same key string, or decryption fails and
     * readEncryptedPref returns null.
     */
    private static Cipher createCipher(String key, int mode) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        if (key == null) {
            return null;
        }
        // 24-byte 3DES key: 16 bytes of the first digest followed by 8 bytes of the second
        byte[] md5 = HashUtils.md5(key.getBytes("UTF-8"));
        byte[] md5_2 = HashUtils.sha1(key.getBytes("UTF-8"));
        byte[] buff = new byte[24];

        System.arraycopy(md5, 0, buff, 0, 16);
        System.arraycopy(md5_2, 0, buff, 16, 8);

        // DESedeKeySpec needs at least 24 key bytes, which is why buff has exactly that size.
        DESedeKeySpec keySpec = new DESedeKeySpec(buff);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey secretKey = keyFactory.generateSecret(keySpec);

        // ECB with PKCS5 padding works in 8-byte blocks: an 11-byte password is padded to 16 bytes
        // of ciphertext, and an 8-byte one to 16 because a full padding block is added.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, secretKey);
        return cipher;
    }

    /**
     * Returns null when either argument is null or the cipher fails; the failure is logged rather
     * than thrown.
     */
    private static byte[] encryptBytes(byte[] bytes, String key) {
        if (bytes == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = createCipher(key, Cipher.ENCRYPT_MODE);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return null;
    }

    /**
     * Returns null when either argument is null, or when decryption fails, for example with a
     * different key or damaged data; the caller then falls back to its own null result.
     */
    private static byte[] decryptBytes(byte[] bytes, String key) {
        if (bytes == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = createCipher(key, Cipher.DECRYPT_MODE);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return null;
    }
}
