package cn.callalin.android.core.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.callalin.android.core.config.CallalinConfig;

/**
 * Receives the ACTION_TRY_TO_LOCATE broadcast registered in LocationUtils.init and starts a
 * refresh off the UI thread, where refreshLocation may wait.
 */
final class LocationRefreshReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent broadcastIntent) {
        CallalinConfig.execute(new LocationRefreshTask());
    }
}
