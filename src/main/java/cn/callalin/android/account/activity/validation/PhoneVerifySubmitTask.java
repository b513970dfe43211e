/*
 * Submits the typed code for the logged-in user's phone through the ChangeMobilePresenter's
 * PhoneVerifyApi. On success it stops the countdown, records the account as checked and closes the
 * screen with RESULT_OK.
 */
package cn.callalin.android.account.activity.validation;

import android.app.Activity;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

/**
 * Submits the code for the logged-in user's phone. On success the account is marked as checked
 * and the screen closes with RESULT_OK.
 */
class PhoneVerifySubmitTask extends ActivityApiTask {
    final ChangeMobilePresenter outer;
    final String smsId;
    final String smsCode;

    PhoneVerifySubmitTask(ChangeMobilePresenter outer, ValidationActivity activity, String name, String smsId, String smsCode) {
        super(activity, name);
        this.outer = outer;
        this.smsId = smsId;
        this.smsCode = smsCode;
    }

    @Override
    public Object call() throws ApiException, HttpException, InternalException {
        outer.api.submitSmsCode(smsId, smsCode);
        // The submit call returns nothing; true only gives the task a result, and onSuccess does
        // not read it.
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        outer.cancelCountdown();
        AccountFacade.setCheckType(CheckType.TRUE);
        ValidationActivity activity = (ValidationActivity) getActivity();
        // The result is set before finish so the screen that opened this one receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
