/*
 * Defers data loading until the fragment's view exists and loading is allowed. onActivityCreated
 * posts a LazyLoadTask to the root view, and setAllowLoad lets a parent such as a pager adapter
 * block or release the load later. Three flags track progress: initialized (the view stub has been
 * inflated once), loaded (loadData has been called) and allowLoad, which survives recreation
 * through the saved bundle.
 */
package cn.callalin.android.ui.framework.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.ViewStub;

import cn.callalin.android.framework.core.R;

/**
 * 采用懒加载的Fragment，需要在界面完全显示后再开始加载数据。
 */
public abstract class LazyFragment extends LayoutFragment {

    private ViewStub viewStub = null;
    /**
     * These flags are package-private so LazyLoadTask can read and set them.
     */
    boolean allowLoad = true;
    boolean initialized = false;
    boolean loaded = false;
    Bundle activityBundle = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityBundle = savedInstanceState;
        if (savedInstanceState != null) {
            allowLoad = savedInstanceState.getBoolean("allow-load");
        }
        if (canLoad()) {
            // Posting queues the first load on the UI thread, so it runs after this lifecycle
            // callback returns.
            rootView.post(new LazyLoadTask(this));
        }
    }

    protected boolean canLoad() {
        return viewCreated && isAdded();
    }

    protected void inflateStub(@Nullable Bundle args) {
        viewStub = (ViewStub) rootView.findViewById(R.id.view_stub);
        if (viewStub != null) {
            viewStub.inflate();
        }
    }

    /**
     * 当准备加载数据时回调
     */
    protected void onPrepareLoad() {
    }

    @CallSuper
    protected void tryLoad() {
        if (canLoad()) {
            onPrepareLoad();
            if (allowLoad) {
                // loaded is set before loadData, so a setAllowLoad call made during loading does
                // not load again.
                loaded = true;
                loadData();
            }
        }
    }

    public final void setAllowLoad(boolean allowLoad) {
        this.allowLoad = allowLoad;
        // Before the view exists only the flag is stored; the posted task does the load later.
        if (allowLoad && !loaded && viewCreated) {
            ensureInit();
            tryLoad();
        }
    }

    /**
     * save the load state
     *
     * @param outState bundle
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("allow-load", allowLoad);
    }

    private void ensureInit() {
        if (!initialized) {
            initialized = true;
            inflateStub(activityBundle);
        }
    }

    protected abstract void loadData();
}
