/*
 * ShareSDK callback for a third-party login started by LoginLauncher. On success it broadcasts an
 * internal login-OK action naming the platform. It then builds a ThirdLoginRequest tagged with the
 * entrance value and submits it in the background. On error it removes the stored platform account
 * and shows the error message; on cancel it only shows a toast.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.Intent;

import cn.callalin.android.account.ThirdLoginPlatform;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.api.data.ThirdLoginRequest;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

final class ThirdLoginListener implements PlatformActionListener {

    final ThirdLoginPlatform platform;
    final String from;
    final Activity activity;
    final CheckType checkType;
    final int requestCode;

    ThirdLoginListener(ThirdLoginPlatform platform, String from, Activity activity, CheckType checkType, int requestCode) {
        this.platform = platform;
        this.from = from;
        this.activity = activity;
        this.checkType = checkType;
        this.requestCode = requestCode;
    }

    @Override
    public void onComplete(Platform pf, int action, HashMap<String, Object> data) {
        LogUtils.info("account_dev", "QQ登录成功");
        Intent intent = new Intent("cn.callalin.android.account.ACTION_INNER_THIRD_LOGIN_OK");
        // platform.name() is the enum constant's name, and broadcast receivers read it under
        // third_login_platform.
        intent.putExtra("third_login_platform", platform.name());
        TaskExecutor.getContext().sendBroadcast(intent);
        // Any exception from building or queueing the request is caught here, so this callback
        // never throws back into ShareSDK. The user is told that login succeeded but processing
        // failed.
        try {
            ThirdLoginRequest request = LoginLauncher.buildThirdLoginRequest(pf, data, platform.thirdPartyValue);
            request.setFrom(from);
            LoginLauncher.submitThirdLoginData(activity, request, checkType, requestCode);
        } catch (Exception ex) {
            LogUtils.error("Exception", ex);
            UiUtils.showToast("登录成功，处理失败");
        }
    }

    @Override
    public void onError(Platform pf, int action, Throwable throwable) {
        LogUtils.error("Exception", throwable);
        // Clears the platform's stored authorization so the next attempt does not reuse it.
        pf.removeAccount();
        UiUtils.showToast(CallbackDispatcher.getErrorMessage(throwable));
    }

    @Override
    public void onCancel(Platform pf, int action) {
        UiUtils.showToast("用户取消登录");
    }


}
