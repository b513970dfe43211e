/*
 * Forwards pager events to its BaseTabFragment. A selected page becomes selectedPosition, and
 * scroll-state changes go to onScrollStateChanged, which hides children while the pager moves;
 * scroll offsets are ignored.
 */
package cn.callalin.android.ui.framework.fragment.viewpager;

import cn.callalin.android.ui.framework.widget.tab.listener.PageChangeListener;

class PagerScrollListener implements PageChangeListener {

    final BaseTabFragment fragment;

    PagerScrollListener(BaseTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        fragment.setSelectedPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        fragment.onScrollStateChanged(state);
    }
}
