/*
 * Abstract base for a paged screen with a sliding tab strip: subclasses supply TabItem pages
 * through ensureInit, which createDelegates hands to the base tab fragment, and createAdapter
 * builds a TabFragmentAdapter for them. The strip's select, intercept and click events come back
 * through small forwarder objects into onTabSelectChanged, dispatchTabIntercept and onTabClick.
 * The first page shown can be chosen by tab name through getDefaultTabName.
 */
package cn.callalin.android.ui.framework.fragment.viewpager.tabhost;

import android.os.Bundle;
import android.view.View;

import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.framework.fragment.viewpager.BaseFragmentPagerAdapter;
import cn.callalin.android.ui.framework.fragment.viewpager.BaseTabFragment;
import cn.callalin.android.ui.framework.fragment.viewpager.tabhost.bubble.BubbleAnimator;
import cn.callalin.android.ui.framework.widget.tab.PagerSlidingTabStrip;
import cn.callalin.android.ui.framework.widget.tab.TabInterceptor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class TabHostFragment extends BaseTabFragment {

    protected PagerSlidingTabStrip tabStrip;
    /**
     * Interceptors notified on each intercepted tab event; the set is also the lock held during
     * dispatch.
     */
    private final Set<TabInterceptor> listeners = new HashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.ui_framework__fragment_common_tab;
    }

    @Override
    protected BaseFragmentPagerAdapter createAdapter() {
        return new TabFragmentAdapter(getActivity(), getChildFragmentManager());
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        this.tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.tabs);
        // Each forwarder keeps a reference to this fragment, so strip events land in the
        // overridable hooks below.
        this.tabStrip.setOnTabSelectChangeListener(new TabSelectForwarder(this));
        this.tabStrip.setInterceptor(new TabInterceptForwarder(this));
        this.tabStrip.setOnTabClickListener(new TabClickForwarder(this));
        this.tabStrip.setViewPager(pagerContainer);
    }

    @Override
    protected List<TabItem> createDelegates() {
        return ensureInit();
    }

    /**
     * Subclasses return the pages in display order; a page's index in this list is the position
     * that createTab and findTabIndex use for it.
     */
    protected abstract List<TabItem> ensureInit();

    protected String getDefaultTabName() {
        return "";
    }

    /**
     * Maps getDefaultTabName to a page: with tabs home, news and me and a default name of news,
     * indexOfTab gives 1. A name that is not found gives -1 and falls back to page 0, as do a null
     * name and a missing adapter.
     */
    @Override
    protected int getDefaultPosition() {
        if (getDefaultTabName() != null && adapter != null) {
            int index = indexOfTab(getDefaultTabName());
            if (index >= 0) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Returns 0 rather than -1 when the adapter is not a TabFragmentAdapter, so callers then land
     * on the first page.
     */
    protected int indexOfTab(String name) {
        int index = 0;
        if (adapter instanceof TabFragmentAdapter) {
            index = ((TabFragmentAdapter) adapter).findTabIndex(name);
        }
        return index;
    }

    protected void onTabClick(int tabIndex, View tabView) {

    }

    /**
     * The default selection reaction plays the bubble animation on bubble tab views; an override
     * drops it unless it calls super.
     */
    protected void onTabSelectChanged(int tabIndex, View tabView, boolean selected) {
        BubbleAnimator.animateBubble(tabIndex, tabView, selected);
    }

    /**
     * Runs every registered interceptor in turn while holding the set's lock, so changes
     * synchronized on the same set cannot interleave with a dispatch.
     */
    final void dispatchTabIntercept(int tabIndex, View tabView) {
        synchronized (listeners) {
            if (!CollectionUtils.isEmpty(listeners)) {
                Iterator<TabInterceptor> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onTabIntercept(tabIndex, tabView);
                }
            }
        }
    }

}
