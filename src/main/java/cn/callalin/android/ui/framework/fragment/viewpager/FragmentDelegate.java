/*
 * Immutable pair of a Fragment class and its Bundle, so a pager can create a page's fragment
 * later.
 */
package cn.callalin.android.ui.framework.fragment.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Describes one pager page: the fragment class to create and its arguments.
 */
public class FragmentDelegate {
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle arguments;

    public FragmentDelegate(Class<? extends Fragment> fragmentClass, Bundle arguments) {
        this.fragmentClass = fragmentClass;
        // The Bundle is kept as passed, so the caller's later changes to it show through
        // getArguments.
        this.arguments = arguments;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
