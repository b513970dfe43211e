/*
 * Callback asked to reload the list from the start.
 */
package cn.callalin.android.ui.widget;

/**
 * 下拉刷新监听器
 */
public interface RefreshListener {

    void onRefresh();

}
