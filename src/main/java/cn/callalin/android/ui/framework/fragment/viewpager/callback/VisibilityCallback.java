/*
 * DefaultTabAdapter calls implementing fragments with true when their page is set up and false
 * when it is destroyed.
 */
package cn.callalin.android.ui.framework.fragment.viewpager.callback;

import android.support.v4.app.Fragment;

public interface VisibilityCallback {

    void onVisibilityChanged(Fragment fragment, boolean visible);

}
