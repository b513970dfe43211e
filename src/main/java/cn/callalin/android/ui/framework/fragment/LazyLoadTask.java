/*
 * Runnable posted by LazyFragment. If the fragment is still added, it inflates the view stub once
 * and calls loadData once, each only while allowLoad is true.
 */
package cn.callalin.android.ui.framework.fragment;

/**
 * 视图创建后执行的初始化与加载任务
 */
class LazyLoadTask implements Runnable {

    final LazyFragment fragment;

    LazyLoadTask(LazyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The fragment may have been removed before the post runs.
        if (fragment.isAdded()) {
            if (!fragment.initialized && fragment.allowLoad) {
                fragment.initialized = true;
                fragment.inflateStub(fragment.activityBundle);
            }

            if (!fragment.loaded) {
                fragment.onPrepareLoad();
                if (fragment.allowLoad) {
                    fragment.loaded = true;
                    fragment.loadData();
                }
            }
        }
    }
}
