/*
 * Shows the logged-in user's phone number and whether a password is set, and routes taps to the
 * change-phone, change-password or phone-verify screens through LoginLauncher. The labels come
 * from AccountManager's current user and are reloaded by refreshAccountInfo once views bind and
 * whenever a launched screen returns RESULT_OK. A receiver for the phone-changed action is
 * registered on the TaskExecutor context in onCreate and removed in onDestroy, so those two calls
 * must stay paired.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.framework.core.R;

@ContentView(resName = "account__activity_safe")
public class AccountSafeActivity extends BaseAccountActivity {

    @ViewById(resName = "title_bar_center")
    private TextView titleView;
    @ViewById(resName = "account_text")
    private TextView accountText;
    @ViewById(resName = "password_text")
    private TextView passwordText;


    /**
     * Built from this activity when the object is constructed, so it already exists when onCreate
     * registers it; the same instance must reach unregisterReceiver.
     */
    private BroadcastReceiver phoneChangedReceiver = new AccountSafeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册账户安全监听广播，如果用户修改手机号，页面通知修改
        TaskExecutor.getContext().registerReceiver(phoneChangedReceiver,
                new IntentFilter("cn.callalin.android.account.ACTION_PHONE_CHANGED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the same context used in onCreate; passing a receiver that is not
        // registered there would throw IllegalArgumentException.
        TaskExecutor.getContext().unregisterReceiver(phoneChangedReceiver);
    }

    @AfterViews
    public void afterViews() {
        titleView.setText("账号安全");
        refreshAccountInfo();
    }

    /**
     * With no logged-in user the previous text stays as it is; otherwise the phone is shown and
     * the password label reflects isPasswordSet.
     */
    final void refreshAccountInfo() {
        AuthUser user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        accountText.setText(user.getPhone());
        if (user.isPasswordSet()) {
            passwordText.setText("已设置");
        } else {
            passwordText.setText("未设置");
        }
    }

    @Click(resName = {"title_bar_left", "account", "password"})
    public void onClicked(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_left) {
            finish();
        } else if (id == R.id.account) {
            //更改手机号
            LoginLauncher.startChangePhoneForResult(this, 3);
        } else if (id == R.id.password) {
            // The user is read again at click time, so a password set by an earlier flow is seen;
            // with no user the tap does nothing.
            AuthUser user = AccountManager.getInstance().getUser();
            if (user == null) {
                return;
            }
            // The password row picks its flow from the current state: a user with a password goes
            // straight to change it (request 2), one without verifies the phone first (request 1).
            if (user.isPasswordSet()) {
                //修改密码
                LoginLauncher.startChangePasswordForResult(this, 2);
            } else {
                //未设置密码，验证手机后进入更改
                LoginLauncher.startPhoneVerifyForPasswordForResult(this, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is treated the same: RESULT_OK reloads the labels, and a cancelled
        // flow leaves them unchanged.
        if (resultCode == Activity.RESULT_OK) {
            refreshAccountInfo();
        }
    }

    @Override
    public String getStatName() {
        return "账号安全";
    }
}
