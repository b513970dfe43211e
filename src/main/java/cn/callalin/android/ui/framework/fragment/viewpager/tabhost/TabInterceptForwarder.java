/*
 * Passes each intercept event from the tab strip to the owning TabHostFragment, which fans it out
 * to every interceptor in its listener set.
 */
package cn.callalin.android.ui.framework.fragment.viewpager.tabhost;

import android.view.View;

import cn.callalin.android.ui.framework.widget.tab.TabInterceptor;

class TabInterceptForwarder implements TabInterceptor {
    final TabHostFragment host;

    TabInterceptForwarder(TabHostFragment host) {
        this.host = host;
    }

    @Override
    public void onTabIntercept(int tabIndex, View tabView) {
        host.dispatchTabIntercept(tabIndex, tabView);
    }
}
