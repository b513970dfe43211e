package cn.callalin.android.message.activity;

/**
 * Ends the swipe indicator and reloads the groups, on the UI thread after a fetch.
 */
class GroupsReloadTask implements Runnable {
    final GroupListFragment fragment;

    GroupsReloadTask(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.swipeContainer != null) {
            fragment.swipeContainer.setRefreshing(false);
            fragment.loadGroups();
        }
    }
}
