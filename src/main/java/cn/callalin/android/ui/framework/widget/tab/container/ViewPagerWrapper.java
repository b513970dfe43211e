/*
 * Adapts a CommonViewPager to PagerView by passing adapter and position calls straight through to
 * it. The constructor installs a single PageChangeForwarder, so listeners added later through
 * addPageListener still receive every page event.
 */
package cn.callalin.android.ui.framework.widget.tab.container;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import cn.callalin.android.ui.framework.view.commonview.CommonViewPager;
import cn.callalin.android.ui.framework.widget.tab.PagerView;
import cn.callalin.android.ui.framework.widget.tab.listener.PageChangeListener;

import java.util.HashSet;
import java.util.Set;

public class ViewPagerWrapper implements PagerView<PageChangeListener> {

    /**
     * Package-visible so PageChangeForwarder can iterate it; as a HashSet, a listener added twice
     * is notified once, in no defined order.
     */
    final Set<PageChangeListener> listeners = new HashSet<>();

    private final CommonViewPager viewPager;

    public ViewPagerWrapper(CommonViewPager pager) {
        this.viewPager = pager;
        this.viewPager.addOnPageChangeListener(new PageChangeForwarder(this));
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        this.viewPager.setAdapter(adapter);
    }

    @Override
    public PagerAdapter getAdapter() {
        return this.viewPager.getAdapter();
    }

    @Override
    public int getCurrentItem() {
        return this.viewPager.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int position) {
        // Uses the pager's own default for whether the change is animated.
        this.viewPager.setCurrentItem(position);
    }

    @Override
    public void setCurrentItemSmooth(int position, boolean smooth) {
        this.viewPager.setCurrentItem(position, smooth);
    }

    public void addPageListener(PageChangeListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public View getView() {
        // Returns the wrapped pager itself, so callers attach that view rather than a separate
        // container.
        return this.viewPager;
    }

    public CommonViewPager getViewPager() {
        return this.viewPager;
    }
}
