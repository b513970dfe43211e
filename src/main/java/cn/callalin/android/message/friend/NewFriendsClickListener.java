/*
 * Click handler for the new-friends row of the friends list; it opens the nearby screen through
 * MessageNavigator.
 */
package cn.callalin.android.message.friend;

import android.view.View;

import cn.callalin.android.message.MessageNavigator;

class NewFriendsClickListener implements View.OnClickListener {
    final FriendAdapter adapter;

    NewFriendsClickListener(FriendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MessageNavigator.openNearby();
    }
}
