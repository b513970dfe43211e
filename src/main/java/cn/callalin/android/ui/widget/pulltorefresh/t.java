package cn.callalin.android.ui.widget.pulltorefresh;

import android.view.View;

/**
 * The pull-to-refresh OnRefreshListener, under the name its callers use: a(refreshView) is
 * onRefresh, called when a pull is released past the header or setRefreshing is called.
 */
public interface t<V extends View> {

    void a(PullToRefreshBase<V> refreshView);
}
