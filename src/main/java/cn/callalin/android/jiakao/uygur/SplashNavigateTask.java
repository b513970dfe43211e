/*
 * Runnable posted by SplashActivity. It starts MainActivity, then finishes the splash so that Back
 * does not return to it.
 */
package cn.callalin.android.jiakao.uygur;

import cn.callalin.android.jiakao.uygur.main.MainActivity;

class SplashNavigateTask implements Runnable {

    final SplashActivity activity;

    SplashNavigateTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.start(activity);
        activity.finish();
    }
}
