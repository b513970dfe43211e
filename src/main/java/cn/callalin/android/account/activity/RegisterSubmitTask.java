/*
 * Submits a registration for RegisterActivity. request calls RegisterApi.register with the mobile,
 * the password, CheckType.FALSE and the from value. onSuccess passes the returned CheckSmsResponse
 * to openValidation, which builds the validation intent. That intent is started for result with
 * request code 1982, the code RegisterActivity.onActivityResult checks for.
 */
package cn.callalin.android.account.activity;

import cn.callalin.android.account.api.RegisterApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class RegisterSubmitTask extends ActivityApiTask {

    private String mobile;
    private String password;
    private String from;
    private RegisterApi api = new RegisterApi();

    public RegisterSubmitTask(RegisterActivity activity, String mobile, String password, String from) {
        super(activity, "提交数据");
        this.mobile = mobile;
        this.password = password;
        this.from = from;
    }

    public CheckSmsResponse requestRegister() throws ApiException, HttpException, InternalException {
        // CheckType.FALSE is always sent, whatever check type RegisterActivity read from its own
        // intent.
        return api.register(mobile, password, CheckType.FALSE, from);
    }

    public void openValidation(CheckSmsResponse response) {
        RegisterActivity activity = (RegisterActivity) getActivity();

        ValidationIntentBuilder builder = new ValidationIntentBuilder(getActivity());
        builder.setCheckSmsResponse(response)
                .setDescription("验证手机后，可以登录示例公司旗下的所有产品");
		// 1 is the from value that ValidationActivity.initStrategy maps to RegisterPresenter.
		builder.setFrom(1);
		// ValidationActivity shows a fixed, read-only number rather than an input field when it
		// gets a non-empty mobile.
		builder.setMobile(mobile);
        builder.setTitle("验证手机");
        // Started from the activity, not the task, so the result arrives in
        // RegisterActivity.onActivityResult.
        activity.startActivityForResult(builder.build(), 1982);
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return requestRegister();
    }

    @Override
    public void onSuccess(Object response) {
        openValidation((CheckSmsResponse) response);
    }
}
