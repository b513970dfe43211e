package cn.callalin.android.ui.framework.widget.tab;

import android.view.View;

/**
 * Told of a tab click before the strip switches the page.
 */
public interface TabInterceptor {

    void onTabIntercept(int tabIndex, View tabView);
}
