/*
 * Shows the index strip only when the list is longer than the screen. Example: with 20 entries and
 * position 10 last visible, 10 < 18, so the strip is shown. With 5 entries all visible, 4 < 3 is
 * false, so the strip stays as it was.
 */
package cn.callalin.android.message.friend;

import android.view.View;

class ScrollCheckRunnable implements Runnable {
    final FriendsUpdateRunnable task;

    ScrollCheckRunnable(FriendsUpdateRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.fragment.listView.getLastVisiblePosition() < task.fragment.adapter.getCount() - 2) {
            task.fragment.indexView.setVisibility(View.VISIBLE);
        }
    }
}
