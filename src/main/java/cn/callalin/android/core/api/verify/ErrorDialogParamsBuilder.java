/*
 * Collects the fields of an ErrorDialogParams through chained setters. build hands the builder
 * itself to the ErrorDialogParams constructor, which reads the package-private fields directly.
 * Unset strings stay null and countDown stays 0, which ErrorDialogActivity treats as hidden text
 * and no timer.
 */
package cn.callalin.android.core.api.verify;

public final class ErrorDialogParamsBuilder {
    String title;
    String message;

    String okButton;
    String okAction;

    String cancelButton;
    String cancelAction;

    long countDown;
    String countDownAction;

    public ErrorDialogParamsBuilder() {
    }

    public ErrorDialogParamsBuilder title(String title) {
        this.title = title;
        return this;
    }

    public ErrorDialogParamsBuilder message(String message) {
        this.message = message;
        return this;
    }

    public ErrorDialogParamsBuilder okButton(String okButton) {
        this.okButton = okButton;
        return this;
    }

    public ErrorDialogParamsBuilder okAction(String okAction) {
        this.okAction = okAction;
        return this;
    }

    public ErrorDialogParamsBuilder cancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
        return this;
    }

    public ErrorDialogParamsBuilder cancelAction(String cancelAction) {
        this.cancelAction = cancelAction;
        return this;
    }

    /**
     * Takes milliseconds, because ErrorCountDownTimer passes the value straight to CountDownTimer.
     */
    public ErrorDialogParamsBuilder countDown(long intParam) {
        this.countDown = intParam;
        return this;
    }

    public ErrorDialogParamsBuilder countDownAction(String countDownAction) {
        this.countDownAction = countDownAction;
        return this;
    }

    /**
     * Each call returns a new snapshot, so the builder can be changed and built again without
     * affecting earlier results.
     */
    public ErrorDialogParams build() {
        return new ErrorDialogParams(this);
    }
}
