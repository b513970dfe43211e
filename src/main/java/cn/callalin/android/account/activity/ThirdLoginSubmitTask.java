/*
 * Background task that sends the third-party profile to the server and branches on whether that
 * account is already bound. For a bound account, BindSuccessTask stores the user on the UI thread.
 * For an unbound account, the validation screen is opened to bind a phone, with openId, unionId
 * and thirdParty passed as extras that ThirdPartyBindPresenter.parseIntent reads back. Any
 * exception is logged and shown as a toast with the server's error message.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.Intent;

import cn.callalin.android.account.api.ThirdLoginApi;
import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.api.data.ThirdLoginRequest;
import cn.callalin.android.account.api.data.ThirdLoginResponse;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.LogUtils;

final class ThirdLoginSubmitTask implements Runnable {
    final ThirdLoginRequest request;
    final CheckType checkType;
    final Activity activity;
    final int requestCode;

    ThirdLoginSubmitTask(ThirdLoginRequest request, CheckType checkType, Activity activity, int requestCode) {
        this.request = request;
        this.checkType = checkType;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        try {
            ThirdLoginApi api = new ThirdLoginApi();
            ThirdLoginResponse response = api.thirdLogin(request);
            if (response.isBind()) {
                LogUtils.info("account_dev", "第三方数据已绑定，登录成功");
                TaskExecutor.runOnUiThread(new BindSuccessTask(this, response));
            } else {
                LogUtils.info("account_dev", "第三方数据未绑定，开始绑定");
                // Only the check type from the launcher is set, so the bind screen starts with no
                // SMS id from here.
                CheckSmsResponse checkSmsResponse = new CheckSmsResponse();
                checkSmsResponse.setCheckType(checkType);
                ValidationIntentBuilder builder = new ValidationIntentBuilder(activity);
                builder.setFrom(2);
                builder.setCheckSmsResponse(checkSmsResponse);
                builder.setTitle("绑定手机");
                builder.setDescription("绑定手机后，你可以使用示例公司旗下所有产品");
                Intent bindIntent = builder.build();
                // These three extra keys must match the ones parseIntent reads, and openId and
                // thirdParty must be non-empty there or that method returns false.
                bindIntent.putExtra("__open_id__", request.getOpenId());
                bindIntent.putExtra("__union_id__", request.getUnionId());
                bindIntent.putExtra("__third_party__", request.getThirdParty());
                // The caller's requestCode is reused, so the bind screen's result reaches the
                // activity that started the login.
                activity.startActivityForResult(bindIntent, requestCode);
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
            UiUtils.showToast("向服务器注册失败:" + CallbackDispatcher.getErrorMessage(e));
        }
    }


}
