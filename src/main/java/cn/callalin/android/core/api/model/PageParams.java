package cn.callalin.android.core.api.model;

/**
 * Cursor paging: the cursor of the page to fetch (empty for the first page) and the page size.
 */
public class PageParams {
    private final String cursor;
    private final int pageSize;

    public PageParams(String cursor, int pageSize) {
        this.cursor = cursor;
        this.pageSize = pageSize;
    }

    public String getCursor() {
        return cursor;
    }

    public int getPageSize() {
        return pageSize;
    }
}
