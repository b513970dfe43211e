/*
 * Listens for the change broadcast and schedules a friend list refresh after a short delay.
 */
package cn.callalin.android.message.friend.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.callalin.android.core.config.TaskExecutor;

class SaturnChangeReceiver extends BroadcastReceiver {
    final FriendListManager manager;

    SaturnChangeReceiver(FriendListManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "cn.callalin.android.saturn.ACTION_ACTION_CHANGE".equals(intent.getAction())) {
            // Each broadcast posts its own task; any that run while a load is in progress are
            // dropped by refresh's loading check.
            TaskExecutor.postDelayed(new RefreshTask(this), 500L);    // 500ms之后再刷新列表
        }
    }
}
