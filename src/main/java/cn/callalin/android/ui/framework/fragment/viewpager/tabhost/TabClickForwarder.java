/*
 * Adapts the tab strip's click listener by passing each tab click, with its index and view, to the
 * owning TabHostFragment's onTabClick hook.
 */
package cn.callalin.android.ui.framework.fragment.viewpager.tabhost;

import android.view.View;

import cn.callalin.android.ui.framework.widget.tab.TabClickListener;

class TabClickForwarder implements TabClickListener {
    final TabHostFragment host;

    TabClickForwarder(TabHostFragment host) {
        this.host = host;
    }

    @Override
    public void onTabClick(int tabIndex, View tabView) {
        host.onTabClick(tabIndex, tabView);
    }
}
