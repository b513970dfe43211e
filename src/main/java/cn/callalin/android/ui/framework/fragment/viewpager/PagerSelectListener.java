/*
 * Updates the owning BaseTabFragment's selected position whenever a FakePagerContainer reports a
 * page selection.
 */
package cn.callalin.android.ui.framework.fragment.viewpager;

import cn.callalin.android.ui.framework.widget.tab.listener.PageSelectListener;

class PagerSelectListener implements PageSelectListener {

    final BaseTabFragment fragment;

    PagerSelectListener(BaseTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.setSelectedPosition(position);
    }
}
