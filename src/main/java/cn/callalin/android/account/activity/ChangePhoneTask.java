/*
 * Submits a new mobile number through PhoneApi, together with the SMS id, token and entered code.
 * It then opens ValidationActivity to confirm the binding. The CheckSmsResponse that
 * requestChangePhone returns is the object onSuccess casts and passes on, and the mobile given to
 * the constructor is reused to fill the validation screen.
 */
package cn.callalin.android.account.activity;

import cn.callalin.android.account.api.PhoneApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class ChangePhoneTask extends ActivityApiTask {
    private String code;
    private String mobile;
    private String smsId;
    private String smsToken;

    private PhoneApi api = new PhoneApi();

    public ChangePhoneTask(ChangePhoneActivity activity, String mobile, String smsId, String smsToken, String code) {
        super(activity, "提交数据");
        this.mobile = mobile;
        this.smsId = smsId;
        this.smsToken = smsToken;
        this.code = code;
    }

    @Override
    public void onSuccess(Object data) {
        onChangePhoneSuccess((CheckSmsResponse) data);
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return requestChangePhone();
    }

    public CheckSmsResponse requestChangePhone() throws ApiException, HttpException, InternalException {
        // CheckType.TRUE is a fixed argument, passed on every change-phone request.
        return api.changePhone(mobile, smsId, CheckType.TRUE, smsToken, code);
    }

    public void onChangePhoneSuccess(CheckSmsResponse rsp) {
        ChangePhoneActivity activity = (ChangePhoneActivity) getActivity();
        ValidationIntentBuilder builder = new ValidationIntentBuilder(activity);
        builder.setCheckSmsResponse(rsp);
        builder.setDescription("绑定手机号，您的新号码将正式启用");
        builder.setTitle("绑定手机");
        builder.setFrom(3);
        builder.setMobile(mobile);
        // ChangePhoneActivity's result handler must match request code 1106. The from value 3 set
        // above travels in the intent as the __from__ extra.
        activity.startActivityForResult(builder.build(), 1106);
    }
}
