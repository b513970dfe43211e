/*
 * Calls BindApi.requestBindSms with the presenter's openId, unionId and thirdParty, the given
 * string and the current check type. The returned CheckSmsResponse then replaces the one held by
 * ValidationActivity.
 */
package cn.callalin.android.account.activity.validation;

import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class BindRequestTask extends ActivityApiTask {
    final ThirdPartyBindPresenter outer;
    final String smsCode;

    /**
     * ThirdPartyBindPresenter passes the entered mobile number as the last argument; it is kept as
     * smsCode and forwarded to requestBindSms.
     */
    BindRequestTask(ThirdPartyBindPresenter outer,ValidationActivity activity, String name, String smsCode) {
        super(activity, name);
        this.outer = outer;
        this.smsCode = smsCode;
    }

    @Override
	public void onSuccess(Object data) {
		onBindResult((CheckSmsResponse) data);
    }

    @Override
	public Object call() throws ApiException, HttpException, InternalException {
		return requestBind();
    }

    public CheckSmsResponse requestBind() throws ApiException, HttpException, InternalException {
        // The check type is read from the activity's stored SMS response, so that response must be
        // set before this task runs.
        return outer.api.requestBindSms(outer.openId, outer.unionId, outer.thirdParty, smsCode, ((ValidationActivity) getActivity()).getSmsResponse().getCheckType());
    }

    public void onBindResult(CheckSmsResponse response) {
        ((ValidationActivity) getActivity()).setSmsResponse(response);
    }
}
