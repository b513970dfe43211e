/*
 * Handles blacklist broadcasts for the friend list manager. Add and remove change the manager's
 * in-memory set at once, then start an unfollow or follow request that refreshes the list when it
 * succeeds. The full-list action replaces the set and refreshes straight away.
 */
package cn.callalin.android.message.friend.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.callalin.android.core.api.async.CallbackDispatcher;

import java.util.Arrays;
import java.util.HashSet;

class BlacklistReceiver extends BroadcastReceiver {
    final FriendListManager manager;

    BlacklistReceiver(FriendListManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String userId = intent.getStringExtra("user_id");
            // Every action, the full-list one included, needs a non-empty user_id extra; without
            // it the broadcast is ignored.
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            if ("cn.callalin.android.im.ACTION_ADD_TO_BLACKLIST".equals(intent.getAction())) {
                manager.blacklist.add(userId);  // 加入黑名单
                CallbackDispatcher.execute(new AddBlacklistCallback(this, userId));
            } else if ("cn.callalin.android.im.ACTION_REMOVE_FROM_BLACKLIST".equals(intent.getAction())) {
                manager.blacklist.remove(userId);   // 从黑名单中移除
                CallbackDispatcher.execute(new RemoveBlacklistCallback(this, userId));
            } else if ("cn.callalin.android.im.ACTION_GET_BLACKLIST".equals(intent.getAction())) {
                String[] userIds = intent.getStringArrayExtra("blacklist");    // 获取黑名单列表
                // A missing or empty array keeps the current blacklist rather than clearing it.
                if (userIds == null || userIds.length <= 0) {
                    return;
                }
                // The ids become a new set, so duplicates in the array collapse to one.
                manager.blacklist = new HashSet<>(Arrays.asList(userIds));
                manager.refresh();
            }
        }
    }
}
