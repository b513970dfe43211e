/*
 * Lets a logged-in user replace the password by typing the old and new ones, checks them locally,
 * then hands both to ChangePasswordTask through CallbackDispatcher. afterViews first requires a
 * current user and closes the screen with a toast otherwise; only after that check does it
 * schedule a keyboard task and attach this activity as focus listener on both fields and as text
 * watcher on the old one. Focus changes swap the highlighted panel between the two fields, and
 * edits to the old password toggle its clear button. A click on the eye toggles whether the new
 * password is shown as plain text.
 */
package cn.callalin.android.account.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.data.AuthUser;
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

@ContentView(resName = "account__activity_change_password")
public class ChangePasswordActivity extends BaseAccountActivity
        implements TextWatcher, View.OnFocusChangeListener {

    @ViewById(resName = "old_password_panel_bg")
    private View oldPasswordPanel;
    @ViewById(resName = "new_password_panel_bg")
    private View newPasswordPanel;
    @ViewById(resName = "new_password")
    private EditText newPasswordEdit;
    @ViewById(resName = "title_bar_center")
    private TextView titleView;
    @ViewById(resName = "eye_image")
    private View passwordEye;
    @ViewById(resName = "old_password_clear")
    private View oldPasswordClear;
    @ViewById(resName = "old_password")
    EditText oldPasswordEdit;
    @SystemService
    InputMethodManager inputMethodManager;

    @AfterViews
    public void afterViews() {
        AuthUser user = AccountManager.getInstance().getUser();
        if (user == null) {
            UiUtils.showToast("只有登录用户才可以修改密码");
            finish();
            return;
        }
        // Runs 500 ms after views bind with this activity passed in; it is posted only after the
        // user check, so a screen that is closing schedules nothing.
        TaskExecutor.postDelayed(new ChangePasswordKeyboardTask(this), 500);
        titleView.setText("更改密码");
        oldPasswordEdit.setOnFocusChangeListener(this);
        newPasswordEdit.setOnFocusChangeListener(this);
        // Only the old-password field is watched, and afterTextChanged reads only that field to
        // toggle its clear button.
        oldPasswordEdit.addTextChangedListener(this);
    }

    @Click(resName = {"new_password_eye", "btn_ok", "old_password_clear", "title_bar_left"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            submit();
        } else if (id == R.id.title_bar_left) {
            finish();
        } else if (id == R.id.new_password_eye) {
            // The selection is saved before the input type changes and restored afterwards,
            // because setInputType can move the cursor; for example a cursor at 4 in an
            // 8-character password is still at 4 after toggling.
            int start = newPasswordEdit.getSelectionStart();
            int end = newPasswordEdit.getSelectionEnd();
            // The eye view's selected state decides visibility: selected shows the new password as
            // plain text, unselected masks it again.
            passwordEye.setSelected(!passwordEye.isSelected());
            if (passwordEye.isSelected()) {
                newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            newPasswordEdit.setSelection(start, end);
        } else if (id == R.id.old_password_clear) {
            oldPasswordEdit.setText("");
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast; the old password is only
     * checked for being empty, while the new one must be 6 to 20 characters inclusive.
     */
    private void submit() {
        String password = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();

        if (StringUtils.isEmpty(password)) {
            UiUtils.showToast("请输入原密码");
            return;
        }

        if (StringUtils.isEmpty(newPassword)) {
            UiUtils.showToast("请输入新密码");
            return;
        }

        // Length counts UTF-16 chars: "abc12" (5) is rejected, "abc123" (6) passes, and a
        // 21-character string fails the next check.
        if (newPassword.length() < 6) {
            UiUtils.showToast("密码长度不能少于6位");
            return;
        }

        if (newPassword.length() > 20) {
            UiUtils.showToast("密码长度不能大于20位");
            return;
        }

        // Both strings go to the task as typed, with no trimming, and the task is run through
        // CallbackDispatcher.
        CallbackDispatcher.execute(new ChangePasswordTask(this, password, newPassword));
    }

    @Override
    public String getStatName() {
        return "修改密码";
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the two password fields register this listener, so the else branch means the
        // new-password field gained focus.
        if (hasFocus) {
            if (v == oldPasswordEdit) {
                oldPasswordPanel.setBackgroundResource(R.drawable.account__edit_text_bg_active);
                newPasswordPanel.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                // The clear button comes back on focus only when the field already holds text, the
                // same rule afterTextChanged applies.
                if (StringUtils.isNotEmpty(oldPasswordEdit.getText().toString())) {
                    oldPasswordClear.setVisibility(View.VISIBLE);
                }
            } else {
                oldPasswordPanel.setBackgroundResource(R.drawable.account__edit_text_bg_normal);
                newPasswordPanel.setBackgroundResource(R.drawable.account__edit_text_bg_active);
            }
        } else {
            // Losing focus hides only the old field's clear button; the panel backgrounds stay as
            // they are until a field gains focus.
            if (v == oldPasswordEdit) {
                oldPasswordClear.setVisibility(View.INVISIBLE);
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
        // Reads the old-password field directly instead of s, which works because it is the only
        // field this watcher is attached to; empty text makes the button INVISIBLE, so it keeps
        // its layout space.
        if (StringUtils.isNotEmpty(oldPasswordEdit.getText().toString())) {
            oldPasswordClear.setVisibility(View.VISIBLE);
        } else {
            oldPasswordClear.setVisibility(View.INVISIBLE);
        }
    }
}
