/*
 * Carries the fixed settings for ErrorDialogActivity, copied field by field from an
 * ErrorDialogParamsBuilder. It is Serializable so it can travel as an intent extra. countDown is
 * in milliseconds; a value of 0 or less, or an empty countDownAction, leaves the countdown off.
 */
package cn.callalin.android.core.api.verify;

import java.io.Serializable;

public class ErrorDialogParams implements Serializable {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_OK_BUTTON = "okButton";
    public static final String EXTRA_OK_ACTION = "okAction";
    public static final String EXTRA_CANCEL_BUTTON = "cancelButton";
    public static final String EXTRA_CANCEL_ACTION = "cancelAction";
    public static final String EXTRA_COUNT_DOWN = "countDown";
    public static final String EXTRA_COUNT_DOWN_ACTION = "countDownAction";

    public final String title;
    public final String message;
    public final String okButton;
    public final String okAction;
    public final String cancelButton;
    public final String cancelAction;
    public final long countDown;
    public final String countDownAction;

    /**
     * The constructor is package-private, so outside this package instances come only from
     * ErrorDialogParamsBuilder.build.
     */
    ErrorDialogParams(ErrorDialogParamsBuilder builder) {
        this.title = builder.title;
        this.message = builder.message;
        this.okButton = builder.okButton;
        this.okAction = builder.okAction;
        this.cancelButton = builder.cancelButton;
        this.cancelAction = builder.cancelAction;
        this.countDown = builder.countDown;
        this.countDownAction = builder.countDownAction;
    }
}
