/*
 * Registration screen. It collects a mobile number and a password, validates them locally, then
 * runs RegisterSubmitTask, which opens the validation screen for result with request code 1982.
 * When that screen returns OK, this activity also returns OK and closes. Focus and text listeners
 * swap the field backgrounds and show the username clear button only while that field has text.
 * RegisterKeyboardRunnable raises the keyboard on the username field half a second after the views
 * are bound.
 */
package cn.callalin.android.account.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.account.api.data.CheckType;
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

@ContentView(resName = "account__activity_register")
public class RegisterActivity extends BaseAccountActivity implements TextWatcher, View.OnFocusChangeListener {

    @ViewById(resName = "title_bar_center")
    private TextView titleView;
    /**
     * Package-private because RegisterKeyboardRunnable reads it directly.
     */
    @ViewById(resName = "username")
    EditText usernameEdit;
    @ViewById(resName = "password")
    private EditText passwordEdit;
    @ViewById(resName = "eye_image")
    private ImageView passwordEye;
    @ViewById(resName = "username_panel_bg")
    private View usernameBgView;
    @ViewById(resName = "password_panel_bg")
    private View passwordBgView;
    @ViewById(resName = "username_clear")
    private View clearUsername;

    /**
     * Package-private because RegisterKeyboardRunnable uses it to show the keyboard.
     */
    @SystemService
    InputMethodManager inputMethodManager;

    private CheckType checkType;
    private String from;

    @AfterViews
    public void afterViews() {
        Intent intent = getIntent();

        // May be null when the launching intent has no "__from__" extra; it is passed on to
        // RegisterSubmitTask unchanged.
        from = intent.getStringExtra("__from__");
        boolean boolValue = intent.getBooleanExtra("__check_type__", false);
        // A missing "__check_type__" extra reads as false, so it becomes CheckType.FALSE.
        checkType = boolValue ? CheckType.TRUE : CheckType.FALSE;

        titleView.setText("注册");

        // Asks for the soft keyboard 500 ms later rather than immediately.
        TaskExecutor.postDelayed(new RegisterKeyboardRunnable(this), 500);
        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        // Only the username field is watched, so afterTextChanged always concerns that field.
        usernameEdit.addTextChangedListener(this);
    }

    @Click(resName = {
            "password_eye", "btn_ok", "reg_agreement", "username_clear",
            "title_bar_left"
    })
    public void onClicked(View view) {
        int id = view.getId();

        if (id == R.id.password_eye) {
            // Changing the input type can move the cursor, so the selection is saved here and
            // restored after the change.
            int oldStart = passwordEdit.getSelectionStart();
            int oldEnd = passwordEdit.getSelectionEnd();
            // The eye's selected state is the toggle: selected means the password shows as plain
            // text.
            passwordEye.setSelected(!passwordEye.isSelected());
            if (passwordEye.isSelected()) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            passwordEdit.setSelection(oldStart, oldEnd);
        } else if (id == R.id.username_clear) {
            usernameEdit.setText("");
        } else if (id == R.id.btn_ok) {
            submit();
        } else if (id == R.id.reg_agreement) {
            Intent intent = new Intent(this, HTML5WebView2.class);
            intent.putExtra("baseURL", "file:///android_asset/account__agreement.html");
            startActivity(intent);
        } else if (id == R.id.title_bar_left) {
            finish();
        }
    }

    /**
     * Checks run in a fixed order: empty mobile, empty password, mobile length of exactly 11,
     * password of 6 to 20 characters, then no spaces. The first failure shows a toast and stops.
     * For example, a 10-character mobile such as "1380013800" passes the empty check but fails the
     * length check.
     */
    private void submit() {
        String mobile = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (StringUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }

        if (StringUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }

        // Only the length is tested, so any 11 characters pass this step.
        if (mobile.length() != 11) {
            showToast("手机号格式错误，请重新输入");
            return;
        }

        if (password.length() < 6 || password.length() > 20) {
            showToast("密码应由6-20个字符组成");
            return;
        }

        // Only the plain space character is rejected; other whitespace passes.
        if (password.contains(" ")) {
            showToast("密码中不能含空格");
            return;
        }

        CallbackDispatcher.execute(new RegisterSubmitTask(this, mobile, password, from));
    }

    @Override
    public String getStatName() {
        return "注册";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1982 is the request code RegisterSubmitTask uses to open validation; a successful
        // validation finishes registration with an OK result.
        if (requestCode == 1982 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The focused field gets the active background and the other field gets the normal one. The
     * username clear button appears on focus only if the field has text, and it hides when the
     * field loses focus.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (view == usernameEdit) {
                usernameBgView.setBackgroundResource(R.drawable.account__edit_text_bg_active);
                passwordBgView.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                if (StringUtils.isNotEmpty(usernameEdit.getText().toString())) {
                    clearUsername.setVisibility(View.VISIBLE);
                }
            } else {
                // Any view other than usernameEdit lands here; only passwordEdit is also
                // registered.
                usernameBgView.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                passwordBgView.setBackgroundResource(R.drawable.account__edit_text_bg_active);
            }
        } else {
            if (view == usernameEdit) {
                clearUsername.setVisibility(View.INVISIBLE);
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
        // Reads usernameEdit rather than the Editable passed in; this is the same text, because
        // only the username field is watched.
        if (StringUtils.isNotEmpty(usernameEdit.getText().toString())) {
            clearUsername.setVisibility(View.VISIBLE);
        } else {
            clearUsername.setVisibility(View.INVISIBLE);
        }
    }

    private void showToast(String text) {
        UiUtils.postToast(this, text);
    }
}
