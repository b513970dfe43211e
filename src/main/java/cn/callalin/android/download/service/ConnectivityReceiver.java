package cn.callalin.android.download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Forwards connectivity changes to DownloadService as ACTION_NETWORK_CHANGE, so tasks waiting for
 * a network are queued again.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Intent serviceIntent = new Intent(context, DownloadService.class);
            serviceIntent.setAction("ACTION_NETWORK_CHANGE");
            context.startService(serviceIntent);
        }
    }
}
