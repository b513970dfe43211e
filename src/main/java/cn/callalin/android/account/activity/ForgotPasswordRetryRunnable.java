/*
 * Reloads the captcha through the captchaHelper of the activity that owns the given
 * ForgotPasswordCheckTask, which is cast to ForgotPasswordActivity.
 */
package cn.callalin.android.account.activity;

class ForgotPasswordRetryRunnable implements Runnable {
    final ForgotPasswordCheckTask task;

    ForgotPasswordRetryRunnable(ForgotPasswordCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ((ForgotPasswordActivity) task.getActivity()).captchaHelper.loadCaptcha();
    }
}
