/*
 * Pager adapter that also acts as the tab strip's tab factory, reading tabs from the delegate list
 * held by the base adapter, where each TabItem pairs a Tab with its page fragment. createTab maps
 * a page position to its tab, and findTabIndex maps a tab name back to a position.
 */
package cn.callalin.android.ui.framework.fragment.viewpager.tabhost;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.ui.framework.fragment.viewpager.FragmentDelegate;
import cn.callalin.android.ui.framework.widget.tab.Tab;
import cn.callalin.android.ui.framework.widget.tab.TabFactory;

public class TabFragmentAdapter extends
        cn.callalin.android.ui.framework.fragment.viewpager.BaseFragmentPagerAdapter
        implements TabFactory {

    public TabFragmentAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    /**
     * Returns null when there are no delegates, when the position is outside 0 to size minus one,
     * or when the delegate there is not a TabItem; with three delegates, position 3 yields null.
     */
    @Override
    public Tab createTab(int position) {
        Tab tab = null;
        if (!CollectionUtils.isEmpty(this.delegates)) {
            if (position >= 0 && position < this.delegates.size()) {
                FragmentDelegate delegate = this.delegates.get(position);
                if (delegate instanceof TabItem) {
                    tab = ((TabItem) delegate).getTab();
                }
            }
        }
        return tab;
    }

    /**
     * Linear scan that returns the first position whose TabItem's tab name equals the given name,
     * so with duplicate names the lowest index wins. For tabs named home, news and me, looking up
     * news returns 1, and an unknown name, or one StringUtils treats as empty, returns -1.
     */
    public int findTabIndex(String name) {
        if (CollectionUtils.isEmpty(this.delegates) || StringUtils.isEmpty(name)) {
            return -1;
        }
        for (int i = 0; i < this.delegates.size(); i++) {
            FragmentDelegate delegate = this.delegates.get(i);
            if (delegate instanceof TabItem
                    && ((TabItem) delegate).getTab() != null
                    && name.equals(((TabItem) delegate).getTab().getName())) {
                return i;
            }
        }
        return -1;
    }
}
