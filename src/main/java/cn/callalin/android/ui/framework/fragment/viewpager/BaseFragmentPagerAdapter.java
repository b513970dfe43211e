package cn.callalin.android.ui.framework.fragment.viewpager;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * The base that tab adapters extend; all its work is done by TabFragmentAdapter.
 */
public class BaseFragmentPagerAdapter extends TabFragmentAdapter {

    public BaseFragmentPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }
}
