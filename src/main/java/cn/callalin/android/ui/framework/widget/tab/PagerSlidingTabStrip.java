/*
 * Builds one equal-width TextView per adapter page and keeps one of them selected. setViewPager
 * rebuilds the row, registers the strip as page listener where the pager type allows, and selects
 * the current page; clicks go through the interceptor and click listener, then switch the page,
 * and page changes from the pager reach select as well. The single selected index is shared by
 * both paths, and select is the only place that changes which child is marked.
 */
package cn.callalin.android.ui.framework.widget.tab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.framework.widget.tab.container.FakePagerContainer;
import cn.callalin.android.ui.framework.widget.tab.container.ViewPagerWrapper;
import cn.callalin.android.ui.framework.widget.tab.listener.PageChangeListener;

/**
 * A row of tabs bound to a PagerView: one tab per page, taken from the adapter when it is a
 * TabFactory; a click switches the page and a page change selects its tab.
 */
public class PagerSlidingTabStrip extends LinearLayout implements PageChangeListener, View.OnClickListener {

    private PagerView pager;
    /**
     * -1 means no tab is selected; it is reset to -1 before each rebuild so the first select
     * always takes effect.
     */
    private int selected = -1;
    private TabSelectListener selectListener;
    private TabInterceptor interceptor;
    private TabClickListener clickListener;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectChangeListener(TabSelectListener listener) {
        this.selectListener = listener;
    }

    public void setInterceptor(TabInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.clickListener = listener;
    }

    public void setViewPager(PagerView pager) {
        this.pager = pager;
        removeAllViews();
        selected = -1;
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = adapter instanceof TabFactory ? ((TabFactory) adapter).createTab(i) : null;
            TextView tabView = new TextView(getContext());
            // The text is taken in order: a TabModel's text, else any other Tab's name, else the
            // adapter's page title (also used when the adapter is no TabFactory).
            tabView.setText(tab instanceof TabModel ? ((TabModel) tab).getText() : tab != null ? tab.getName() : adapter.getPageTitle(i));
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextColor(getResources().getColorStateList(R.color.ui_framework__tab_text));
            tabView.setBackgroundResource(R.drawable.ui_framework__tab_bg);
            tabView.setOnClickListener(this);
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Only these two pager types get the strip as a page listener; with any other PagerView,
        // swipes do not update the selected tab, only clicks do.
        if (pager instanceof ViewPagerWrapper) {
            ((ViewPagerWrapper) pager).addPageListener(this);
        } else if (pager instanceof FakePagerContainer) {
            ((FakePagerContainer) pager).addPageListener(this);
        }
        select(pager.getCurrentItem());
    }

    /**
     * No-op when the position is already selected. Otherwise the old tab, if in range, is unmarked
     * and reported with false, then the new one with true. Example: selected 1, select(3) with
     * four tabs gives onTabSelectChanged(1, …, false) then (3, …, true). An out-of-range position
     * is stored, but no child changes.
     */
    private void select(int position) {
        if (position == selected) {
            return;
        }
        if (selected >= 0 && selected < getChildCount()) {
            getChildAt(selected).setSelected(false);
            if (selectListener != null) {
                selectListener.onTabSelectChanged(selected, getChildAt(selected), false);
            }
        }
        selected = position;
        if (position >= 0 && position < getChildCount()) {
            getChildAt(position).setSelected(true);
            if (selectListener != null) {
                selectListener.onTabSelectChanged(position, getChildAt(position), true);
            }
        }
    }

    @Override
    public void onClick(View tabView) {
        int index = indexOfChild(tabView);
        // The interceptor's method returns nothing, so it is only notified and cannot stop the
        // page switch below.
        if (interceptor != null) {
            interceptor.onTabIntercept(index, tabView);
        }
        if (clickListener != null) {
            clickListener.onTabClick(index, tabView);
        }
        pager.setCurrentItem(index);
        // If the pager already reported this page through onPageSelected, select finds it selected
        // and returns at once.
        select(index);
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    /**
     * Scroll progress is ignored; the selection changes only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
