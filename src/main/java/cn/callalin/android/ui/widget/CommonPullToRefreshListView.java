/*
 * A FrameLayout around a pull-to-refresh ListView that handles paging, a load footer and a search
 * header. onScroll hides the search header on downward touch scrolls and triggers loadMore near
 * the list's end; onClick routes footer, retry, empty and header taps. The loading flag blocks a
 * second request until something resets it, and footerAdded keeps the footer from being added
 * twice. View switching goes through runOnMainThread, so showContent is callable from worker
 * threads.
 */
package cn.callalin.android.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.adapter.CommonListAdapter;
import cn.callalin.android.ui.widget.pulltorefresh.PullToRefreshBase;
import cn.callalin.android.ui.widget.pulltorefresh.PullToRefreshListView;

/**
 * 显示ListView控件的基类（下拉刷新）
 */
public class CommonPullToRefreshListView<T> extends FrameLayout implements View.OnClickListener, AbsListView.OnScrollListener {

    public static enum RefreshType {
        PULL_DOWN, LOAD_MORE
    }

    public static enum FinishType {
        SUCCESS, FAILURE
    }

    /**
     * Bound to the main looper so posted view updates run on the UI thread whichever thread calls.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    protected PullToRefreshListView refreshView;

    View loadingView, emptyView, retryView;
    private ListView listView;
    private View footerView;

    private CommonListAdapter<T> adapter;

    private DataLoader dataLoader;
    private RefreshListener refreshListener;

    private View searchHeader;
    private SearchHeaderClickListener searchHeaderClickListener;

    /**
     * loading blocks duplicate requests; footerAdded tracks whether footerView is attached;
     * hasFooter records the caller's choice.
     */
    private boolean loading, footerAdded, hasFooter;
    private boolean hideOnScroll;
    private boolean showHeaderData;

    private int requestLayoutCount;

    /**
     * 距ListView底端少于该数量的条目时，就加载下一页数据
     */
    private int preLoadCount;


    /**
     * Updated only during touch scrolling with hideOnScroll set, so hiding compares against the
     * last such scroll.
     */
    private int lastFirstVisibleItem;

    private AbsListView.OnScrollListener scrollListener;
    /**
     * True only while the user drags the list; flings and idle clear it.
     */
    private boolean scrolling;

    public ListView getListView() {
        return this.listView;
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return refreshView;
    }

    public void setPullDown(boolean isCanPullDown) {
        if (isCanPullDown) {
            // PULL_FROM_START enables pull-down refresh; DISABLED turns off pulling entirely.
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    public void setOnSearchHeaderClickListener(SearchHeaderClickListener listener) {
        this.searchHeaderClickListener = listener;
    }

    private void runOnMainThread(Runnable run) {
        // On the main thread the task runs inline; otherwise it is queued on the main-looper
        // handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            handler.post(run);
        }
    }

    protected CommonPullToRefreshListView() {
        super(null);
    }

    public void setShowHeaderData(boolean showHeaderData) {
        this.showHeaderData = showHeaderData;
    }

    public void setEmptyImageResID(int resID) {
        if (emptyView != null) {
            ((ImageView) emptyView.findViewById(R.id.no_result_image)).setImageResource(resID);
        }
    }

    public void setEmptyTextInfo(String text) {
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.no_result_title)).setText(text);
        }
    }

    public void hideSearchHeader() {
        searchHeader.setVisibility(View.GONE);
    }


    @Override
    public void requestLayout() {
        super.requestLayout();
        if (TaskExecutor.isDebug()) {
            LogUtils.debug("CommonPullToRefreshListView", "requestLayout() : " + requestLayoutCount++);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            scrolling = true;
        } else {
            scrolling = false;
        }

        if (view == listView &&
                scrollState == SCROLL_STATE_IDLE) {
            if (hasFooter) {
                return;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 隐藏搜索框
        if (scrolling && hideOnScroll) {
            // Only a rising first visible index, meaning a downward scroll, hides the header;
            // scrolling back up never restores it.
            if (firstVisibleItem > lastFirstVisibleItem) {
                hideSearchHeader();
            }
            lastFirstVisibleItem = firstVisibleItem;
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // 接近底部时加载更多
        int lastVisibleItem = listView.getLastVisiblePosition();

        // With preLoadCount 3 and 20 items, last visible position 18 gives |18 - 20| = 2 < 3 and
        // loads. With preLoadCount left at 0 nothing qualifies, since no absolute value is below
        // 0.
        if (!footerAdded && adapter != null && adapter.getCount() > 0 && Math.abs(lastVisibleItem - adapter.getCount()) < preLoadCount && !this.loading) {
            if (dataLoader != null && dataLoader.hasMore()) {
                setFooterState(true, true, "正在加载...");
                loadMore();
            }
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }


    public void setHasFooter(boolean has) {
        this.hasFooter = has;
        if (!has) {
            // Setting true only records the flag; setting false detaches the footer when it is
            // attached.
            if (listView != null && listView.getFooterViewsCount() > 0 && footerView != null) {
                listView.removeFooterView(footerView);
                footerAdded = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A footer tap is ignored while loading, so repeated taps do not stack requests.
        if (dataLoader != null && v == footerView && !this.loading) {
            setFooterState(true, true, "正在加载...");
            loadMore();
        }

        if ((v == retryView
                || v == emptyView)
                && !loading) {
            if (refreshListener != null) {
                showContent();
                // loading is set here because onRefresh bypasses loadMore, which would otherwise
                // set it.
                loading = true;
                refreshListener.onRefresh();
            } else if (dataLoader != null) {
                showContent();
                loadMore();
            }
        }

        if (v == searchHeader) {
            if (searchHeaderClickListener != null) {
                searchHeaderClickListener.onSearchHeaderClick();
            }
        }
    }

    private void loadMore() {
        // Set before load so a synchronous callback or a scroll during loading cannot start
        // another request.
        loading = true;
        dataLoader.load();
    }

    private void setFooterState(boolean show, boolean showProgress, String text) {
        if (show) {
            // Guards against attaching the same footer twice; the progress and text updates run
            // either way.
            if (!footerAdded) {
                listView.addFooterView(footerView);
                footerAdded = true;
            }
            footerView.findViewById(R.id.footer_progressbar).setVisibility(showProgress ? View.VISIBLE : View.GONE);
            ((TextView) footerView.findViewById(R.id.footer_info)).setText(text);

        } else {
            if (footerAdded) {
                listView.removeFooterView(footerView);
                footerAdded = false;
            }
        }
    }

    public void setPreLoadCount(int count) {
        this.preLoadCount = count;
    }

    /**
     * Despite its name this shows the loading view, by running ResetViewRunnable on the main
     * thread.
     */
    public void showContent() {
        runOnMainThread(new ResetViewRunnable(this));
    }


}
