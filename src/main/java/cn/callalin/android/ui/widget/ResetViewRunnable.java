/*
 * Run on the main thread by showContent, it makes the owner visible and shows only its loading
 * view, hiding the pull-to-refresh list, empty view and retry view. It reads the owner's
 * package-private fields directly.
 */
package cn.callalin.android.ui.widget;

import android.view.View;

/**
 * 切换到加载中状态：显示加载视图，隐藏列表、空视图和重试视图
 */
class ResetViewRunnable implements Runnable {

    final CommonPullToRefreshListView owner;

    ResetViewRunnable(CommonPullToRefreshListView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setVisibility(View.VISIBLE);
        owner.refreshView.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.emptyView.setVisibility(View.GONE);
        owner.retryView.setVisibility(View.GONE);
    }
}
