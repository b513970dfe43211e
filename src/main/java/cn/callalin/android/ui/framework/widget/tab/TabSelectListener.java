/*
 * Called with false for the tab losing selection, then true for the new tab.
 */
package cn.callalin.android.ui.framework.widget.tab;

import android.view.View;

public interface TabSelectListener {

    void onTabSelectChanged(int tabIndex, View tabView, boolean selected);
}
