package cn.callalin.android.core.exception;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.NetworkUtils;

/**
 * Connectivity receiver registered by CrashReporter; on each change it checks
 * NetworkUtils.isNetworkAvailable and, when true, queues an upload of stored crashes. A change
 * that leaves the network down does nothing.
 */
class NetworkChangeReceiver extends BroadcastReceiver {

    final CrashReporter reporter;

    NetworkChangeReceiver(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("CrashDebug", "onReceive,connective.changed");
        if (NetworkUtils.isNetworkAvailable()) {
            reporter.submitHistoryAsync();
        }
    }

}
