/*
 * Registered on the ViewPager by ViewPagerWrapper's constructor, it relays each scroll, select and
 * scroll-state callback to every listener in the owner's set. It holds the set's lock while
 * iterating, so a concurrent addPageListener waits until the loop ends.
 */
package cn.callalin.android.ui.framework.widget.tab.container;

import android.support.v4.view.ViewPager;

import cn.callalin.android.ui.framework.widget.tab.listener.PageChangeListener;

/**
 * 将ViewPager的页面事件转发给已注册的监听器
 */
class PageChangeForwarder implements ViewPager.OnPageChangeListener {

    final ViewPagerWrapper owner;

    PageChangeForwarder(ViewPagerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        synchronized (owner.listeners) {
            for (PageChangeListener l : owner.listeners) {
                l.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        synchronized (owner.listeners) {
            for (PageChangeListener l : owner.listeners) {
                l.onPageSelected(position);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        synchronized (owner.listeners) {
            for (PageChangeListener l : owner.listeners) {
                l.onPageScrollStateChanged(state);
            }
        }
    }
}
