/*
 * Links the index strip to the friends list. Choosing a letter scrolls the list to the value
 * FriendListManager's getSectionCount returns for that letter and shows the letter in the
 * indicator. Clearing the choice hides the indicator.
 */
package cn.callalin.android.message.friend;

import android.view.View;

import cn.callalin.android.message.friend.manager.FriendListManager;
import cn.callalin.android.message.friend.view.OnIndexChangedListener;

class FriendsIndexListener implements OnIndexChangedListener {
    final FriendsListFragment fragment;

    FriendsIndexListener(FriendsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIndexChanged(String indexName) {
        this.fragment.listView.setSelection(FriendListManager.getInstance().getSectionCount(indexName));
        this.fragment.indicator.setVisibility(View.VISIBLE);
        this.fragment.indicator.setText(indexName);
    }

    @Override
    public void onIndexCleared() {
        this.fragment.indicator.setVisibility(View.GONE);
    }
}
