package cn.callalin.android.core.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the ACTION_TRY_TO_LOCATE broadcast registered in LocationUtils.init and starts a
 * refresh.
 */
final class LocationRefreshReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent broadcastIntent) {
        LocationUtils.refreshLocation();
    }
}
