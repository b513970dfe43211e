/*
 * A FrameLayout that stands in for a swipeable pager: it shows one fragment at a time from a
 * DefaultTabAdapter and swaps it when a new position is chosen. setCurrentItem calls selectItem,
 * which wraps the adapter work in startUpdate and finishUpdate, then notifies every registered
 * PageSelectListener. setAdapter must come before the first setCurrentItem, because selectItem
 * uses the adapter without a null check. The listener set is guarded by its own lock for both
 * adding and notifying.
 */
package cn.callalin.android.ui.framework.widget.tab.container;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.callalin.android.ui.framework.fragment.viewpager.tabhost.adapter.DefaultTabAdapter;
import cn.callalin.android.ui.framework.widget.tab.PagerView;
import cn.callalin.android.ui.framework.widget.tab.listener.PageSelectListener;

import java.util.HashSet;
import java.util.Set;

public class FakePagerContainer extends FrameLayout implements PagerView<PageSelectListener> {

    private DefaultTabAdapter adapter;


    private final Set<PageSelectListener> listeners = new HashSet<>();

    private Fragment currentFragment;

    private int currentItem = 0;

    public FakePagerContainer(Context context) {
        super(context);
    }

    public FakePagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The cast means any PagerAdapter that is not a DefaultTabAdapter throws
        // ClassCastException here.
        this.adapter = (DefaultTabAdapter) adapter;
    }

    @Override
    public DefaultTabAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public int getCurrentItem() {
        return this.currentItem;
    }

    @Override
    public void setCurrentItem(int position) {
        // The first call always selects, even for the default position 0, because no fragment
        // exists yet; after that, choosing the already current position does nothing and fires no
        // listener.
        if (this.currentFragment == null || this.currentItem != position) {
            selectItem(position);
            synchronized (listeners) {
                for (PageSelectListener listener : listeners) {
                    listener.onPageSelected(position);
                }
            }
        }
    }

    @Override
    public void setCurrentItemSmooth(int position, boolean smooth) {
        // 没有平滑置位功能
        setCurrentItem(position);
    }

    public void addPageListener(PageSelectListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    private void selectItem(int position) {
        // The old fragment and position are saved before currentItem is overwritten, so
        // destroyItem receives the previous position rather than the new one.
        Fragment lastFragment = this.currentFragment;
        int lastItem = this.currentItem;
        this.currentItem = position;
        this.adapter.startUpdate(this);
        // The new fragment is fetched or created before the old one is destroyed, so the container
        // is never left without a fragment in between.
        this.currentFragment = adapter.getOrCreateFragment(this, this.currentItem);
        if (lastFragment != null) {
            adapter.destroyItem(this, lastItem, lastFragment);
        }
        adapter.setPrimaryItem(this, this.currentItem, currentFragment);
        this.adapter.finishUpdate(this);
    }


    @Override
    public View getView() {
        return this;
    }
}
