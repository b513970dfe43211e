/*
 * Supplies the next page on demand and reports whether more remain.
 */
package cn.callalin.android.ui.widget;

/**
 * 列表加载更多监听器
 */
public interface DataLoader {

    void load();

    boolean hasMore();

}
