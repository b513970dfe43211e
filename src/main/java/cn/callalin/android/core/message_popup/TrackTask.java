/*
 * Sends a GET to a tracking url and drops the answer; any exception is logged, so the background
 * run never fails.
 */
package cn.callalin.android.core.message_popup;

import cn.callalin.android.core.http.HttpRequester;
import cn.callalin.android.core.utils.LogUtils;

class TrackTask implements Runnable {
    final String url;

    TrackTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpRequester.getDefault().httpGetSimple(url);
        } catch (Exception e) {
            LogUtils.error("TrackTask", e);
        }
    }
}
