/*
 * Base fragment that inflates a layout chosen by the subclass into rootView. Once the activity is
 * created, it passes that view to initView and sets viewCreated, and subclasses read these two
 * fields to tell that the view is ready. It also offers a typed view lookup and default intent and
 * key hooks. On detach it clears the support Fragment's child fragment manager field.
 */
package cn.callalin.android.ui.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.callalin.android.core.config.BaseFragment;

import java.lang.reflect.Field;

public abstract class LayoutFragment extends BaseFragment {

    /**
     * Set in onCreateView; findView and initView rely on it, so neither may run before
     * onCreateView.
     */
    protected View rootView;
    /**
     * Becomes true only after initView has run; LazyFragment.canLoad checks it.
     */
    protected boolean viewCreated;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If rootView is null, initView is skipped and viewCreated stays false.
        if (rootView != null) {
            initView(rootView, savedInstanceState);
            viewCreated = true;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    public void handleIntent(Intent intent) {

    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Unchecked cast to the type the caller expects; a wrong T shows up as a ClassCastException at
     * the call site, and an absent id gives null.
     */
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * 通过反射将Fragment中的mChildFragmentManager置为null。
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The field is looked up on Fragment itself because getDeclaredField does not search
            // superclasses; a missing field or failed access is rethrown unchecked.
            Class superclass = Fragment.class;
            Field field = superclass.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getStatName() {
        return getClass().getName();
    }
}
