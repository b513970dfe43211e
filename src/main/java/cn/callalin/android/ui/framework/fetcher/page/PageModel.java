/*
 * Describes one paging request, either by page number or by cursor. The mode is fixed at
 * construction. The unused constructor's field keeps its default value, so the cursor is null in
 * page mode and the page is 0 in cursor mode. The cursor for the next page is stored separately
 * through its setter. The class is Serializable, so it can be saved or passed along with the page
 * state.
 */
package cn.callalin.android.ui.framework.fetcher.page;

import java.io.Serializable;

public class PageModel implements Serializable {

    private final PageMode pageMode;
    private String cursor;
    private int page;
    private int pageSize;
    private String nextPageCursor;

    public PageModel(int page, int pageSize, PageMode pageMode) {
        this.pageMode = pageMode;
        this.page = page;
        this.pageSize = pageSize;
    }

    public PageModel(String cursor, int pageSize, PageMode pageMode) {
        this.pageSize = pageSize;
        this.pageMode = pageMode;
        this.cursor = cursor;
    }

    public PageMode getPageMode() {
        return pageMode;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getNextPageCursor() {
        return nextPageCursor;
    }

    public void setNextPageCursor(String nextPageCursor) {
        this.nextPageCursor = nextPageCursor;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public enum PageMode {
        CURSOR,// 游标
        PAGE// 页码
    }
}
