/*
 * Presenter for binding a phone to a third-party account. parseIntent reads the openId, unionId
 * and thirdParty extras that ThirdLoginSubmitTask put on the intent, and returns false when openId
 * or thirdParty is empty. The button checks the entered mobile and runs BindRequestTask, and
 * submit runs BindUserInfoTask with the two submitted strings.
 */
package cn.callalin.android.account.activity.validation;

import android.content.Intent;
import android.view.View;

import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.BindApi;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.StringUtils;

/**
 * 描述：负责第三方登录的手机绑定。
 */
public class ThirdPartyBindPresenter extends BasePresenter {
    String openId;
    String unionId;
    String thirdParty;
    BindApi api = new BindApi();

    public ThirdPartyBindPresenter(ValidationActivity activity) {
        super(activity);
    }

    @Override
	public void onClick(View view) {
        String mobile = getActivity().getUsername();
        // Empty input and any length other than 11 characters are rejected with a toast; for
        // example, a 10-digit entry never reaches the API.
        if (StringUtils.isEmpty(mobile)) {
            UiUtils.showToast("请输入手机号码");
        }else if(mobile.length() != 11){
        	UiUtils.showToast("手机号码格式不正确");
        }else {
            CallbackDispatcher.execute(new BindRequestTask(this, getActivity(), "请求验证", mobile));
        }
    }

	@Override
	public void onSubmit(String smsCode, String code) {
		CallbackDispatcher.execute(new BindUserInfoTask(this, getActivity(), "提交验证", smsCode, code));
    }

    @Override
	public boolean parseIntent(Intent intent) {
		openId = intent.getStringExtra("__open_id__");
        unionId = intent.getStringExtra("__union_id__");
        thirdParty = intent.getStringExtra("__third_party__");
        // unionId may be empty; only openId and thirdParty are required.
        if (StringUtils.isEmpty(openId) || StringUtils.isEmpty(thirdParty)) {
            UiUtils.showToast("非法的绑定请求");
			return false;
        }
        return true;
    }
}
