/*
 * One tab page: a FragmentDelegate built from a fragment class and its arguments, extended with
 * the Tab the strip shows for it, which TabFragmentAdapter reads through getTab.
 */
package cn.callalin.android.ui.framework.fragment.viewpager.tabhost;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.callalin.android.ui.framework.fragment.viewpager.FragmentDelegate;
import cn.callalin.android.ui.framework.widget.tab.Tab;

public class TabItem extends FragmentDelegate {
    private Tab tab;

    public TabItem(Tab tab, Class<? extends Fragment> fragmentClass, Bundle args) {
        super(fragmentClass, args);
        this.tab = tab;
    }

    public Tab getTab() {
        return tab;
    }

}
