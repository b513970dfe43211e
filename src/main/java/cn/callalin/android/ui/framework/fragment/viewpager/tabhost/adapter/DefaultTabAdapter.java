/*
 * Tab adapter that keeps created page fragments in a per-position cache and drives them through a
 * lazily begun fragment transaction. Its ignoreDestroy flag picks between two lifecycles. One
 * keeps every fragment and adds, shows and hides it. The other replaces the container's content
 * and forgets a fragment when its page is destroyed. A page entering or leaving also toggles lazy
 * loading and visibility callbacks on its fragment.
 */
package cn.callalin.android.ui.framework.fragment.viewpager.tabhost.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import cn.callalin.android.ui.framework.fragment.LazyFragment;
import cn.callalin.android.ui.framework.fragment.viewpager.callback.VisibilityCallback;
import cn.callalin.android.ui.framework.fragment.viewpager.tabhost.TabFragmentAdapter;

public class DefaultTabAdapter extends TabFragmentAdapter {

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return getOrCreateFragment(container, position);
    }

    @Override
    protected Fragment createFragment(int position) {
        // Builds the page from its delegate's fragment class name and the argument bundle stored
        // at the same position in fragmentArgs.
        return Fragment.instantiate(context, delegates.get(position).getFragmentClass().getName(), fragmentArgs.get(position));
    }

    @Override
    public Fragment getOrCreateFragment(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        boolean creating = false;
        // A transaction is opened only if none is pending, so several pages set up in one pass
        // share it.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        if (fragment == null) {
            creating = true;
            fragment = createFragment(position);
            fragments.put(position, fragment);
        }
        // With ignoreDestroy, a new fragment is added once and later visits only show it again,
        // which keeps its state; otherwise replace swaps whatever the container holds for this
        // fragment on every call.
        if (ignoreDestroy) {
            if (creating) {
                curTransaction.add(container.getId(), fragment);
            } else {
                curTransaction.show(fragment);
            }
        } else {
            curTransaction.replace(container.getId(), fragment);
        }
        notifyVisibility(true, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        notifyVisibility(false, fragment);
        // With ignoreDestroy, the fragment is hidden but stays cached for a later show; otherwise
        // only the cache entry is dropped, so returning to the page creates a new fragment.
        if (ignoreDestroy) {
            if (curTransaction == null) {
                curTransaction = fragmentManager.beginTransaction();
            }
            curTransaction.hide(fragment);
        } else {
            fragments.remove(position);
        }
    }

    /**
     * Clearing the cache first makes every page be created again from the current delegates
     * instead of reusing fragments built for the old ones.
     */
    @Override
    public void notifyDataSetChanged() {
        fragments.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Both checks run, so a fragment that is both a LazyFragment and a VisibilityCallback gets
     * both updates.
     */
    private void notifyVisibility(boolean visible, Fragment fragment) {
        if (fragment instanceof LazyFragment) {
            ((LazyFragment) fragment).setAllowLoad(visible);
        }
        if (fragment instanceof VisibilityCallback) {
            ((VisibilityCallback) fragment).onVisibilityChanged(fragment, visible);
        }
    }

    protected DefaultTabAdapter() {
        super(null, null);
    }
}
