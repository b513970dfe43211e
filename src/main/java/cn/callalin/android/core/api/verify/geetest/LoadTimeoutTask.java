/*
 * Timer task that reposts LoadTimeoutRunnable to the UI thread, as views cannot be touched from
 * the Timer thread; the dialog context must be an Activity.
 */
package cn.callalin.android.core.api.verify.geetest;

import android.app.Activity;

import java.util.TimerTask;

class LoadTimeoutTask extends TimerTask {

    final GeetestPageLoadClient client;

    LoadTimeoutTask(GeetestPageLoadClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        ((Activity) client.webView.dialog.context).runOnUiThread(
                new LoadTimeoutRunnable(this));
    }
}
