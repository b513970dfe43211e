/*
 * Counts down for an ErrorDialogActivity in one-second steps. When the message contains "%d", each
 * tick rewrites the activity's message view with the seconds left, truncated, so 4999 ms shows 4.
 * When time runs out, the timer opens the stored action through UrlDispatcher and finishes the
 * activity.
 */
package cn.callalin.android.core.api.verify;

import android.os.CountDownTimer;

import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.core.utils.StringUtils;

class ErrorCountDownTimer extends CountDownTimer {

    final ErrorDialogActivity activity;
    private String message;
    private String action;
    private boolean showTicks = false;

    public ErrorCountDownTimer(ErrorDialogActivity activity, long countDown, String message, String action) {
        super(countDown, 1000);
        this.activity = activity;
        this.message = message;
        this.action = action;

        this.showTicks = !StringUtils.isEmpty(message) && message.contains("%d");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (showTicks) {
            activity.messageView.setText(String.format(message, (int) (millisUntilFinished / 1000)));
        }
    }

    @Override
    public void onFinish() {
        UrlDispatcher.open(action);
        activity.finish();
    }
}
