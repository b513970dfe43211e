/*
 * Pages through the followed users by cursor, 100 per request, and gathers every page into one
 * list before passing it to manager.updateList. An exception on any page drops what was gathered
 * and calls onLoadFailed on each non-null listener. It also resets manager.loading, so no partial
 * list reaches the manager.
 */
package cn.callalin.android.message.friend.manager;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.model.PageParams;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.message.friend.listener.FriendListListener;
import cn.callalin.android.message.friend.model.FollowUserJsonData;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every page of the users the signed-in user follows, then hands them to the manager. On a
 * failure the listeners are told and the manager may load again.
 */
class LoadFriendsTask implements Runnable {
    private static final int PAGE_SIZE = 100;

    final FriendListManager manager;

    LoadFriendsTask(FriendListManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List<FollowUserJsonData> users = new ArrayList<>();
        try {
            String cursor = null;
            boolean hasMore;
            // Each pass sends the cursor returned by the previous response. The loop ends when
            // hasMore is false or the cursor is null.
            do {
                ApiResponse response = manager.api.fetchMyFollowUsers(new PageParams(cursor, PAGE_SIZE));
                users.addAll(response.getDataArray(FollowUserJsonData.class));
                JSONObject data = response.getData();
                cursor = data.getString("cursor");
                hasMore = data.getBooleanValue("hasMore");
            } while (hasMore && cursor != null);
        } catch (Exception e) {
            LogUtils.error("LoadFriendsTask", e);
            for (FriendListListener listener : manager.listeners) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
            // Reset in this method only on the failure path.
            manager.loading = false;
            return;
        }
        manager.updateList(users);
    }
}
