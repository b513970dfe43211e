/*
 * Applies a loaded nearby list to the fragment. It hides both loading indicators, hands the list
 * to the adapter and notifies it so rows rebind. It changes views, so it must run on the main
 * thread.
 */
package cn.callalin.android.message.friend;

import android.view.View;

import java.util.List;

class NearbyListUpdater implements Runnable {
    final LoadNearbyTask callback;
    final List items;

    NearbyListUpdater(LoadNearbyTask callback, List items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        callback.fragment.hideLoading();
        callback.fragment.progressBar.setVisibility(View.GONE);
        callback.fragment.adapter.setItems(items);
        // Without this call the list keeps drawing the old rows.
        callback.fragment.adapter.notifyDataSetChanged();
    }
}
