/*
 * Registers with the entered phone and SMS code through RegisterApi. It then stores the returned
 * user in AccountFacade and finishes ValidationActivity with RESULT_OK.
 */
package cn.callalin.android.account.activity.validation;

import android.app.Activity;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class RegisterTask extends ActivityApiTask {
    final RegisterPresenter outer;
    final String phone;
    final String smsCode;

    RegisterTask(RegisterPresenter outer, ValidationActivity activity, String name, String phone, String smsCode) {
        super(activity, name);
        this.outer = outer;
        this.phone = phone;
        this.smsCode = smsCode;
    }

    @Override
	public void onSuccess(Object data) {
		// data is cast to UserInfoResponse, the type requestRegister returns from call.
		onRegistered((UserInfoResponse) data);
    }

    @Override
	public Object call() throws ApiException, HttpException, InternalException {
		return requestRegister();
    }

    public UserInfoResponse requestRegister() throws ApiException, HttpException, InternalException {
        return outer.api.register(phone, smsCode);
    }

    public void onRegistered(UserInfoResponse response) {
        // The user is stored before the result is set and the screen finishes, so the caller's
        // onActivityResult runs with the account already saved.
        AccountFacade.setUser(response);
        ((ValidationActivity) getActivity()).setResult(Activity.RESULT_OK);
        ((ValidationActivity) getActivity()).finish();
    }
}
