/*
 * Sends the old and new password to ChangePasswordApi in the background. Once that call returns
 * without an exception, it closes ChangePasswordActivity with RESULT_OK. request wraps
 * requestChangePassword, and onSuccess casts its data back to the Boolean that method returns
 * before passing it to onChangePasswordResult.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;

import cn.callalin.android.account.api.ChangePasswordApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class ChangePasswordTask extends ActivityApiTask {
    private String oldPsw;
    private String newPsw;
    private ChangePasswordApi api = new ChangePasswordApi();

    public ChangePasswordTask(ChangePasswordActivity activity, String oldPsw, String newPsw) {
        super(activity, "修改密码");
        this.oldPsw = oldPsw;
        this.newPsw = newPsw;
    }

    @Override
    public void onSuccess(Object data) {
        onChangePasswordResult((Boolean) data);
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return requestChangePassword();
    }

    public Boolean requestChangePassword() throws ApiException, HttpException, InternalException {
        // Failures leave as one of the declared exceptions. Reaching the next line therefore means
        // success, so the method only ever returns true.
        api.changePassword(oldPsw, newPsw);
        return true;
    }

    public void onChangePasswordResult(Boolean result) {
        if (result != null && result) {
            ChangePasswordActivity activity = (ChangePasswordActivity) getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
