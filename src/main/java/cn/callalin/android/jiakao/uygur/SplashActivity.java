/*
 * Splash screen. It hides the bottom bar and posts SplashNavigateTask with a 2000 ms delay, which
 * opens the main screen and finishes this activity. Back presses are swallowed while it waits.
 */
package cn.callalin.android.jiakao.uygur;

import android.os.Bundle;

import cn.callalin.android.core.config.TaskExecutor;

public class SplashActivity extends BaseLayoutActivity {

    @Override
    public void loadData(Bundle savedInstanceState) {
        hideBottomBar();
        TaskExecutor.postDelayed(new SplashNavigateTask(this), 2000L);
    }

    @Override
    public void onBackPressed() {
        // nothing to do
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public String getStatName() {
        return "启屏页面";
    }
}
