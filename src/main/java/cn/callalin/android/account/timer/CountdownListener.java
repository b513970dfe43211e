/*
 * Receives a CountdownTimer's remaining count each second and then its finish signal.
 */
package cn.callalin.android.account.timer;

/**
 * 倒计时监听器
 *
 */
public interface CountdownListener {

    public void onTick(int sec);

    public void onFinish();

}
