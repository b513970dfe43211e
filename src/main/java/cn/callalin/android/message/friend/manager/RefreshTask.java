/*
 * Calls refresh on the singleton manager, so refresh's sign-in, loading and app checks apply when
 * the task runs.
 */
package cn.callalin.android.message.friend.manager;

class RefreshTask implements Runnable {
    final SaturnChangeReceiver receiver;

    RefreshTask(SaturnChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // The instance is fetched through getInstance here, not through the stored receiver.
        FriendListManager.getInstance().refresh();
    }
}
