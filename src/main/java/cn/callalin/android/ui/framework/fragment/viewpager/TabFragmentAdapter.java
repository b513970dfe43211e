/*
 * Pager adapter that creates one fragment per FragmentDelegate on demand and keeps the live pages
 * in a map keyed by position. When the pager drops a page, the adapter saves that page's state
 * before removing it, so a page recreated later starts from that state. Adds from instantiateItem
 * and removals from destroyItem are batched in curTransaction and committed in finishUpdate. The
 * hosting fragment and scroll states drive a userVisible flag, which reaches LazyFragment pages
 * through setAllowLoad so they load only while visible; onlyCurrentVisible narrows this to the
 * page at the given position.
 */
package cn.callalin.android.ui.framework.fragment.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.ui.framework.fragment.LazyFragment;
import cn.callalin.android.ui.framework.fragment.viewpager.callback.SaveStateCallback;
import cn.callalin.android.ui.framework.fragment.viewpager.callback.VisibilityCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager中Fragment的适配器：
 * 1. 对Fragment的管理，在destroyItem的时候会对Fragment进行saveState
 * 2. 对超出范围的fragment进行移除，并且Fragment销毁时会对状态进行保存
 */
public class TabFragmentAdapter extends PagerAdapter {

    /**
     * A delegate's index in this list is its page position; getCount is the list's size.
     */
    protected final List<FragmentDelegate> delegates = new ArrayList<FragmentDelegate>();
    protected final FragmentManager fragmentManager;
    protected final Context context;

    /**
     * Shared by getOrCreateFragment and destroyItem; null again after each finishUpdate.
     */
    protected FragmentTransaction curTransaction = null;
    /**
     * Live fragments by position; destroyItem removes entries and restoreState rebuilds them.
     */
    protected SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    /**
     * Saved states of destroyed pages by position, applied when a page is recreated.
     */
    protected SparseArray<Fragment.SavedState> savedStates = new SparseArray<Fragment.SavedState>();
    /**
     * Arguments by position, taken from the delegates and merged by updateArgs; each new instance
     * gets them.
     */
    protected SparseArray<Bundle> fragmentArgs = new SparseArray<Bundle>();
    /**
     * The fragment currently shown, with its menu and user-visible hint turned on.
     */
    protected Fragment currentPrimary = null;
    protected boolean restoreStateEnabled = true;
    /**
     * Last value passed to setUserVisible; new LazyFragment pages follow it.
     */
    protected boolean userVisible = true;
    protected boolean ignoreDestroy = false;
    protected boolean onlyCurrentVisible = false;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment is created on demand, and its add is committed in finishUpdate.
        return getOrCreateFragment(container, position);
    }

    /**
     * @param context         context
     * @param fragmentManager fragmentManager
     */
    public TabFragmentAdapter(Context context, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    /**
     * @param position 当前位置
     * @return Fragment实例
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * 设置Fragment委托列表，FragmentDelegate维护了Fragment和参数等属性
     *
     * @param delegates fragment abstraction
     */
    public void setDelegates(List<? extends FragmentDelegate> delegates) {
        // Clears the delegates, saved states and fragment map; fragmentArgs keeps its entries, and
        // addDelegates overwrites them from position 0.
        this.delegates.clear();
        this.savedStates.clear();
        this.fragments.clear();
        addDelegates(delegates);
    }

    /**
     * add DelegateNodes
     *
     * @param delegates delegates
     */
    public void addDelegates(List<? extends FragmentDelegate> delegates) {
        if (delegates == null) {
            throw new RuntimeException("delegates should not be null for setFragments()");
        }
        // New delegates take positions after the existing ones; for example, 3 existing and 2 new
        // fill positions 3 and 4.
        int start = this.delegates.size();
        int end = start + delegates.size();
        for (int i = start; i < end; i++) {
            FragmentDelegate fragmentDelegate = delegates.get(i - start);
            fragmentArgs.put(i, fragmentDelegate.getArguments());
        }
        this.delegates.addAll(delegates);
        // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild all pages.
        notifyDataSetChanged();
    }

    /**
     * 更新参数，新参数会合并到该位置已有的参数包中，以后新生成的fragment都会采用这个更新后的参数包。
     * 如果该处已有创建了的未销毁的fragment，并且实现了SaveStateCallback，则会通知它参数已更新。
     *
     * @param position 位置
     * @param args     参数
     */
    public void updateArgs(int position, Bundle args) {
        // Null args leave everything unchanged.
        if (args != null) {
            Bundle bundle = fragmentArgs.get(position);
            if (bundle != null) {
                // Merges in place; for example, stored {a:1} merged with {a:2,b:3} becomes
                // {a:2,b:3}. With no stored bundle, args is stored as given.
                bundle.putAll(args);
                args = bundle;
            }
            fragmentArgs.put(position, args);

            Fragment fragment = getFragment(position);
            // Only a live fragment is notified; a destroyed page gets the merged bundle when it is
            // recreated.
            if (fragment instanceof SaveStateCallback) {
                ((SaveStateCallback) fragment).onArgumentsUpdated(args);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return delegates.size();
    }

    /**
     * 行为状态发生变化时回调
     *
     * @param state state for adapter
     */
    public final void setBehavior(int state, int position) {
        boolean visible = true;
        // Dragging or settling gives false; idle and any other state give true.
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
            case ViewPager.SCROLL_STATE_SETTLING:
                visible = false;
                break;
        }
        setUserVisible(visible, position);
    }

    protected Fragment createFragment(int position) {
        // The delegate's class is instantiated by name with the stored arguments, so it needs a
        // public no-argument constructor.
        final String name = delegates.get(position).getFragmentClass().getName();
        final Bundle bundle = fragmentArgs.get(position);
        final Fragment fragment = Fragment.instantiate(context, name, bundle);
        // When called from getOrCreateFragment, this value is overwritten right afterwards.
        if (fragment instanceof LazyFragment) {
            ((LazyFragment) fragment).setAllowLoad(userVisible);
        }
        return fragment;
    }

    /**
     * 获取指定位置的fragment，为空的时候会自动进行创建
     *
     * @param container the ViewGroup
     * @param position  position
     * @return the createFragment
     */
    public Fragment getOrCreateFragment(ViewGroup container, int position) {
        // An existing fragment is returned as is, with no transaction.
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = createFragment(position);
            Fragment.SavedState state = savedStates.get(position);
            // Applied before the fragment is added, which setInitialSavedState requires.
            if (restoreStateEnabled && state != null) {
                fragment.setInitialSavedState(state);
            }

            // New pages follow the current visibility. With onlyCurrentVisible, only the current
            // page may load.
            if (fragment instanceof LazyFragment) {
                // For example, with userVisible and onlyCurrentVisible both true and the pager on
                // page 1, page 2 gets false. A container that is not a ViewPager gives false
                // whenever onlyCurrentVisible is set.
                boolean allowLoad = userVisible && (!onlyCurrentVisible
                        || (container instanceof ViewPager && ((ViewPager) container).getCurrentItem() == position));
                ((LazyFragment) fragment).setAllowLoad(allowLoad);
            }
            // The page stays hidden until setPrimaryItem selects it.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            fragments.put(position, fragment);
            if (curTransaction == null) {
                curTransaction = fragmentManager.beginTransaction();
            }
            // The fragment is added into the container's id, so the container must have an id.
            curTransaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    /**
     * @param container the ViewGroup
     * @param position  position
     * @param object    Object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment stays in the map and the manager, so a later instantiateItem for this
        // position returns it again.
        if (ignoreDestroy) {
            return;
        }

        Fragment fragment = (Fragment) object;
        if (restoreStateEnabled) {
            try {
                // State is taken before the remove, while the fragment is still in the manager. If
                // saving throws IllegalStateException, the page is still removed, only without
                // saved state.
                Fragment.SavedState fragmentSavedState = fragmentManager.saveFragmentInstanceState(fragment);
                savedStates.put(position, fragmentSavedState);
            } catch (IllegalStateException e) {
                // 保存状态失败时忽略
            }
        }

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        curTransaction.remove(fragment);
        fragments.remove(position);
    }

    /**
     * support method implement for the dataSetChanged
     *
     * @param object object
     * @return POSITION_NONE
     */
    @Override
    public int getItemPosition(Object object) {
        // Every page counts as gone on notifyDataSetChanged, so the pager destroys and
        // re-instantiates all of them.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        final Fragment fragment = (Fragment) object;
        // Moves the menu visibility and user-visible hint from the old primary to the new one;
        // passing the same fragment again does nothing.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            if (curTransaction != null) {
                // Commits even after the host has saved state, then runs the pending transactions
                // at once rather than on a later loop pass; any exception is swallowed.
                curTransaction.commitAllowingStateLoss();
                curTransaction = null;
                if (fragmentManager != null) {
                    fragmentManager.executePendingTransactions();
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches when the fragment's root view is the given view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Stays null when there are neither saved states nor live fragments.
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            state.putSparseParcelableArray("state", savedStates);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(fragments.keyAt(i));
            if (f != null) {
                if (state == null) {
                    state = new Bundle();
                }
                // The key is f plus the position, such as f2; restoreState parses it back.
                String keyf = "f" + fragments.keyAt(i);
                fragmentManager.putFragment(state, keyf, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        // Nothing is restored when the manager holds no fragments.
        if (fragmentManager == null || CollectionUtils.isEmpty(fragmentManager.getFragments())) {
            return;
        }

        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        SparseArray<Fragment.SavedState> fss = bundle.getSparseParcelableArray("state");
        // Restored saved states replace the current ones entirely.
        savedStates.clear();
        fragments.clear();
        if (fss != null) {
            savedStates = fss;
        }
        Iterable<String> keys = bundle.keySet();
        for (String key : keys) {
            // The saved-states key is state, so only fragment keys start with f, and the rest of
            // the key is the position.
            if (key.startsWith("f")) {
                int index = Integer.parseInt(key.substring(1));
                Fragment f = fragmentManager.getFragment(bundle, key);
                if (f != null) {
                    // Restored pages start hidden, and setPrimaryItem shows the current one.
                    f.setMenuVisibility(false);
                    fragments.put(index, f);
                }
            }
        }
    }

    /**
     * 如果undestroy，则不会尝试去销毁view
     *
     * @param ignoreDestroy true or false
     */
    void setIgnoreDestroy(boolean ignoreDestroy) {
        this.ignoreDestroy = ignoreDestroy;
    }

    /**
     * LazyFragment中的懒加载时，是否只加载当前viewPager中的页面，
     * 如果只加载当前可视的页面，设置为true
     *
     * @param onlyCurrentVisible the flag of onlyCurrent visible
     */
    void setOnlyCurrentVisible(boolean onlyCurrentVisible) {
        this.onlyCurrentVisible = onlyCurrentVisible;
    }

    /**
     * enable/disable the restoreState of the fragment
     *
     * @param restoreStateEnabled true or false
     */
    void setRestoreStateEnabled(boolean restoreStateEnabled) {
        this.restoreStateEnabled = restoreStateEnabled;
    }

    /**
     * 设置 setUserVisible，并同步到已创建的fragment
     *
     * @param visible 是否可视
     */
    final void setUserVisible(boolean visible, int position) {
        // Acts only on a change, so repeated calls with the same value do nothing.
        if (userVisible != visible) {
            userVisible = visible;
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.valueAt(i);
                if (fragment instanceof LazyFragment) {
                    // With onlyCurrentVisible, only the fragment at position may load, and all
                    // others are blocked.
                    if (onlyCurrentVisible) {
                        if (fragment == getFragment(position)) {
                            ((LazyFragment) fragment).setAllowLoad(visible);
                        } else {
                            ((LazyFragment) fragment).setAllowLoad(false);
                        }
                    } else {
                        ((LazyFragment) fragment).setAllowLoad(visible);
                    }
                }
                // A VisibilityCallback gets true only for the fragment at position, and only while
                // visible is true.
                if (fragment instanceof VisibilityCallback) {
                    ((VisibilityCallback) fragment).onVisibilityChanged(fragment, visible && fragment == getFragment(position));
                }
            }
        }
    }
}
