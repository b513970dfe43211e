package cn.callalin.android.ui.framework.fetcher.page;

/**
 * Chooses which PageModel fields drive paging.
 */
public enum PageModel$PageMode {
    CURSOR,// 游标
    PAGE// 页码
}
