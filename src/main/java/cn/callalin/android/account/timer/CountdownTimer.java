/*
 * Counts down whole seconds on a Handler by re-posting message 1 every 1000 ms. The listener comes
 * from getTarget(); once that returns null, ticks stop and are not rescheduled.
 */
package cn.callalin.android.account.timer;

import android.os.Message;

import cn.callalin.android.core.handler.WeakHandler;

/**
 * 倒计时器
 *
 */
public class CountdownTimer extends WeakHandler<CountdownListener> {

    private int totalSeconds;
    private int elapsedSeconds;

    public CountdownTimer(CountdownListener listener) {
        super(listener);
    }

    /**
     * Restarting clears any pending tick first. For example, start(60) reports 60 at once, then
     * 59, 58, ... 1 one second apart, then calls onFinish.
     */
    public void start(int seconds) {
        stop();
        this.totalSeconds = seconds;

        CountdownListener countdownListener = getTarget();
        if (countdownListener != null) {
            countdownListener.onTick(seconds);
            scheduleTick();
        }
    }

    private void scheduleTick() {
        sendEmptyMessageDelayed(1, 1000);
    }

    public void stop() {
        elapsedSeconds = 0;
        removeMessages(1);
    }

    @Override
    public void handleMessage(Message msg) {
        CountdownListener countdownListener = getTarget();
        if (countdownListener == null) {
            return;
        }

        if (msg.what == 1) {
            elapsedSeconds++;
            // Zero or less ends the countdown, so start(0) reports 0 and calls onFinish after the
            // first second.
            int remainingSeconds = totalSeconds - elapsedSeconds;
            if (remainingSeconds > 0) {
                countdownListener.onTick(remainingSeconds);
                scheduleTick();
            } else {
                countdownListener.onFinish();
            }

        }
    }
}
