package cn.callalin.android.account.activity.validation;

import android.content.Intent;
import android.view.View;

import cn.callalin.android.account.activity.ValidationActivity;

/**
 * Base of the validation flows. The presenters are written with onClick, onSubmit and
 * parseIntent; these stand for the strategy's onResendClick, verifyCode and handleIntent.
 */
public abstract class BasePresenter implements ValidationStrategy {

    private final ValidationActivity activity;

    public BasePresenter(ValidationActivity activity) {
        this.activity = activity;
    }

    public ValidationActivity getActivity() {
        return activity;
    }

    /**
     * Stops the resend countdown, e.g. once the code was accepted.
     */
    public void cancelCountdown() {
        activity.cancelCountdown();
    }

    /**
     * The resend button was clicked.
     */
    public abstract void onClick(View view);

    /**
     * The typed code is submitted with the id of the SMS it was sent in.
     */
    public abstract void onSubmit(String smsId, String code);

    /**
     * Every intent is accepted unless a flow needs more from it.
     */
    public boolean parseIntent(Intent intent) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public final boolean handleIntent(Intent intent) {
        return parseIntent(intent);
    }

    @Override
    public final void onResendClick(View view) {
        onClick(view);
    }

    @Override
    public final void verifyCode(String smsId, String code) {
        onSubmit(smsId, code);
    }
}
