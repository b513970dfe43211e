/*
 * On the first layout pass of a ProgressSlideLayout, this posts the layout's run 300ms later if a
 * stored progress is above zero. It then clears firstLayout, so later setProgress calls animate.
 */
package cn.callalin.android.jiakao.uygur.common.view;

import android.view.ViewTreeObserver;

class GlobalLayoutScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ProgressSlideLayout owner;

    GlobalLayoutScrollListener(ProgressSlideLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        if (owner.firstLayout && owner.progress > 0) {
            owner.postDelayed(owner, 300);
        }
        owner.firstLayout = false;
    }
}
