/*
 * Password-setting screen reached with SMS credentials. checkArguments requires non-empty
 * "__sms_id__" and "__sms_token__" extras and a "__password_type__" of 1 or 2; otherwise it shows
 * a toast and finishes. On submit the password must be non-empty and 6 to 20 characters long. Type
 * 1 then runs SetPasswordTask and type 2 runs SetPasswordResultTask, each with the same SMS id,
 * token and password.
 */
package cn.callalin.android.account.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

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

@ContentView(resName = "account__activity_set_password")
public class SetPasswordActivity extends BaseAccountActivity {

    @ViewById(resName = "title_bar_center")
    private TextView titleView;
    /**
     * Package-private because SetPasswordKeyboardRunnable reads it directly.
     */
    @ViewById(resName = "password")
    EditText passwordEdit;
    @ViewById(resName = "eye_image")
    private View passwordEye;
    @SystemService
    InputMethodManager inputMethodManager;

    private String smsId;
    private String smsToken;
    private int passwordType;

    @AfterViews
    public void afterViews() {
        // When the arguments are invalid, finish has already been called, so the title and
        // keyboard setup are skipped.
        if (checkArguments()) {
            titleView.setText("设置密码");
            TaskExecutor.postDelayed(new SetPasswordKeyboardRunnable(this), 500);
        }
    }

    private boolean checkArguments() {
        Intent intent = getIntent();
        smsId = intent.getStringExtra("__sms_id__");
        smsToken = intent.getStringExtra("__sms_token__");
        // A missing extra yields -1, which fails the type check below.
        passwordType = intent.getIntExtra("__password_type__", -1);

        if (StringUtils.isEmpty(smsToken) || StringUtils.isEmpty(smsId)) {
            UiUtils.showToast("非法访问本界面");
            finish();
            return false;
        }

        if (passwordType != 1 && passwordType != 2) {
            UiUtils.showToast("非法的密码设置类型:" + passwordType);
            finish();
            return false;
        }

        return true;
    }

    @Click(resName = {"title_bar_left", "btn_ok", "password_eye"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_bar_left) {
            finish();
        } else if (id == R.id.btn_ok) {
            submit();
        } else if (id == R.id.password_eye) {
            // The selection is saved before the input type changes and restored afterwards,
            // because the change can move the cursor.
            int oldStart = passwordEdit.getSelectionStart();
            int oldEnd = passwordEdit.getSelectionEnd();
            passwordEye.setSelected(!passwordEye.isSelected());
            if (passwordEye.isSelected()) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            passwordEdit.setSelection(oldStart, oldEnd);
        }
    }

    private void submit() {
        String password = passwordEdit.getText().toString();

        if (StringUtils.isEmpty(password)) {
            UiUtils.showToast("请输入密码");
            return;
        }

        // Unlike the registration screen, spaces are not rejected here.
        if (password.length() < 6 || password.length() > 20) {
            UiUtils.showToast("密码应由6-20个字符组成");
            return;
        }

        // There is no default branch; checkArguments has already limited passwordType to 1 or 2,
        // so exactly one task runs.
        switch (passwordType) {
            case 1:
                submitNewPassword(password);
                break;
            case 2:
                submitWithSms(password);
                break;
        }
    }

    private void submitNewPassword(String password) {
        CallbackDispatcher.execute(new SetPasswordTask(this, smsId, smsToken, password));
    }

    private void submitWithSms(String password) {
        CallbackDispatcher.execute(new SetPasswordResultTask(this, smsId, smsToken, password));
    }

    @Override
    public String getStatName() {
        return "设置密码";
    }
}
