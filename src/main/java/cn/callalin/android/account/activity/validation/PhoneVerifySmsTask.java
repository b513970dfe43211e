/*
 * Requests an SMS for the logged-in user's phone through PhoneVerifyApi. Success hands the answer
 * to the activity, and failure re-enables the resend button that the presenter disabled before
 * starting the task.
 */
package cn.callalin.android.account.activity.validation;

import android.view.View;

import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.PhoneVerifyApi;
import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

/**
 * Sends an SMS to the logged-in user's phone; the answer becomes the activity's SMS response.
 */
class PhoneVerifySmsTask extends ActivityApiTask {
    final PhoneVerifyApi api;
    /**
     * The resend button; success leaves it disabled.
     */
    final View view;

    PhoneVerifySmsTask(PhoneVerifyApi api, ValidationActivity activity, String name, View view) {
        super(activity, name);
        this.api = api;
        this.view = view;
    }

    @Override
    public Object call() throws ApiException, HttpException, InternalException {
        return api.checkPhoneVerify();
    }

    @Override
    public void onSuccess(Object data) {
        ((ValidationActivity) getActivity()).setSmsResponse((CheckSmsResponse) data);
    }

    @Override
    public void onError(Exception e) {
        // The base error handling runs first, then the button is enabled again so the user can
        // retry.
        super.onError(e);
        view.setEnabled(true);
    }
}
