/*
 * Counts down the resend wait on sendSmsView once per second, showing the remaining seconds with
 * the button disabled, then re-enables it with a resend label.
 */
package cn.callalin.android.core.api.verify;

import android.os.CountDownTimer;

class SmsCountdownTimer extends CountDownTimer {

    private final SMSVerifyActivity activity;

    public SmsCountdownTimer(SMSVerifyActivity activity, int countDownTimeInMillisecond) {
        // A non-positive duration becomes 60000 ms, one minute.
        super(countDownTimeInMillisecond > 0 ? countDownTimeInMillisecond : 60000, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Truncates, so 44999 ms left shows 44s.
        activity.sendSmsView.setText(String.format("%ds", millisUntilFinished / 1000));
        activity.sendSmsView.setEnabled(false);
    }

    @Override
    public void onFinish() {
        activity.sendSmsView.setText("再次发送");
        activity.sendSmsView.setEnabled(true);
    }
}
