/*
 * Called on each tab click, after TabInterceptor and before the page switches.
 */
package cn.callalin.android.ui.framework.widget.tab;

import android.view.View;

public interface TabClickListener {

    void onTabClick(int tabIndex, View tabView);
}
