/*
 * Presenter backed by PhoneApi. The button sends an SMS with SendSmsCodeTask, and submitting phone
 * and code runs SubmitDataTask to verify the phone.
 */
package cn.callalin.android.account.activity.validation;

import android.view.View;

import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.PhoneApi;
import cn.callalin.android.core.api.async.CallbackDispatcher;

/**
 * 描述：负责短信申请与短信提交。
 */
public class SmsCodePresenter extends BasePresenter {

    PhoneApi api = new PhoneApi();

    public SmsCodePresenter(ValidationActivity activity) {
		super(activity);
	}

    @Override
	public void onClick(View view) {
		// Disabled before the task is queued; SendSmsCodeTask enables it again only if the send
		// fails.
		view.setEnabled(false);
        CallbackDispatcher.execute(new SendSmsCodeTask(this, getActivity(), "请求短信", view));
    }

    @Override
	public void onSubmit(String phone, String smsCode) {
        CallbackDispatcher.execute(new SubmitDataTask(this, getActivity(), "提交数据", phone, smsCode));
    }


}
