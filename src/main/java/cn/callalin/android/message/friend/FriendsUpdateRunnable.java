/*
 * Applies a loaded friends list on the UI thread. It updates the empty state, gives the list to
 * the adapter and refreshes it, and rebuilds the index letters. After 500 ms it lets
 * ScrollCheckRunnable decide whether the index strip should appear. The list is held untyped and
 * passed along unchanged.
 */
package cn.callalin.android.message.friend;

import cn.callalin.android.core.config.TaskExecutor;

import java.util.List;

class FriendsUpdateRunnable implements Runnable {
    final FriendsListFragment fragment;
    final List friends;

    FriendsUpdateRunnable(FriendsListFragment fragment, List friends) {
        this.fragment = fragment;
        this.friends = friends;
    }

    @Override
    public void run() {
        this.fragment.updateEmptyState(friends);
        this.fragment.adapter.setFriends(friends);
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.indexView.setIndexes(this.fragment.buildIndexLetters(friends), null);
        TaskExecutor.runOnUiThreadDelayed(new ScrollCheckRunnable(this), 500L);
    }
}
