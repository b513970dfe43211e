package cn.callalin.android.message.friend;

import android.view.View;

import java.util.List;

class NearbyListUpdater implements Runnable {
    final NearbyLoadCallback callback;
    final List items;

    NearbyListUpdater(NearbyLoadCallback callback, List items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        callback.fragment.hideLoading();
        callback.fragment.emptyView.setVisibility(View.GONE);
        callback.fragment.indexView.setItems(items);
        callback.fragment.indexView.notifyDataSetChanged();
    }
}
