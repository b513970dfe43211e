/*
 * Plain holder for one page of cursor-paged data: the items, a cursor string, a total count and
 * whether more pages exist. Only cursor and items can be read back through getters.
 */
package cn.callalin.android.core.api.model;

import java.util.List;

/**
 * 游标分页的数据
 */
public class PagedData<T> {

    private String cursor;
    private int total;
    private boolean hasMore;
    private List<T> items;

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
