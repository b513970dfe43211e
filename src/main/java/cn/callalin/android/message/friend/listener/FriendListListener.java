package cn.callalin.android.message.friend.listener;

import cn.callalin.android.message.friend.model.FollowUserJsonData;

import java.util.List;

/**
 * Told by FriendListManager when a load of the followed users starts, succeeds (the sorted rows
 * with letter headers) or fails.
 */
public interface FriendListListener {

    void onLoadStart();

    void onLoadSuccess(List<FollowUserJsonData> friends);

    void onLoadFailed();
}
