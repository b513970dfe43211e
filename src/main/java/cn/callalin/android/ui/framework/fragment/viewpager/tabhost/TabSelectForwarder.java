/*
 * Passes each selection change from the tab strip, with the tab index, the view and the new
 * selected state, to TabHostFragment.onTabSelectChanged, whose default plays the bubble animation.
 */
package cn.callalin.android.ui.framework.fragment.viewpager.tabhost;

import android.view.View;

import cn.callalin.android.ui.framework.widget.tab.TabSelectListener;

class TabSelectForwarder implements TabSelectListener {
    final TabHostFragment host;

    TabSelectForwarder(TabHostFragment host) {
        this.host = host;
    }

    @Override
    public void onTabSelectChanged(int tabIndex, View tabView, boolean selected) {
        host.onTabSelectChanged(tabIndex, tabView, selected);
    }
}
