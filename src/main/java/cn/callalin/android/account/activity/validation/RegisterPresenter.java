/*
 * Presenter for registering by phone. The button requests an SMS through SendRegisterSmsTask, and
 * submitting phone and code runs RegisterTask; both use this RegisterApi.
 */
package cn.callalin.android.account.activity.validation;

import android.view.View;

import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.RegisterApi;
import cn.callalin.android.core.api.async.CallbackDispatcher;

public class RegisterPresenter extends BasePresenter {

    RegisterApi api = new RegisterApi();

    public RegisterPresenter(ValidationActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(View view) {
        // Disabled against repeat requests; only the send task's onError enables it again.
        view.setEnabled(false);
        CallbackDispatcher.execute(new SendRegisterSmsTask(this, getActivity(), "请求短信", view));
    }

    @Override
    public void onSubmit(String phone, String smsCode) {
        CallbackDispatcher.execute(new RegisterTask(this, getActivity(), "提交注册", phone, smsCode));
    }

}
