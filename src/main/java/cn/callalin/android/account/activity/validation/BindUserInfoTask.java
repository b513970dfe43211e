/*
 * Final step of third-party binding. It calls BindApi.bindPhone with the two ids it was given,
 * stores the returned user through AccountFacade, and closes ValidationActivity with RESULT_OK for
 * the caller that opened the bind screen.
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

class BindUserInfoTask extends ActivityApiTask {
    final ThirdPartyBindPresenter outer;
    final String openId;
    final String unionId;

    BindUserInfoTask(ThirdPartyBindPresenter outer, ValidationActivity activity, String name, String openId, String unionId) {
        super(activity, name);
        this.outer = outer;
        this.openId = openId;
        this.unionId = unionId;
    }

    @Override
	public void onSuccess(Object data) {
		onUserInfoLoaded((UserInfoResponse) data);
    }

    @Override
	public Object call() throws ApiException, HttpException, InternalException {
		return requestUserInfo();
    }

    public UserInfoResponse requestUserInfo() throws ApiException, HttpException, InternalException {
        // outer supplies only the api; the two ids come from this task's constructor.
        return outer.api.bindPhone(openId, unionId);
    }

    public void onUserInfoLoaded(UserInfoResponse response) {
        // The user is saved before the result is set and the screen closes, so the receiver of
        // RESULT_OK finds the account already stored.
        AccountFacade.setUser(response);
        ValidationActivity activity = (ValidationActivity) getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
