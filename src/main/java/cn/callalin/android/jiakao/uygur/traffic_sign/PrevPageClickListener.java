/*
 * Moves the pager one page back, or shows a toast at index 0; currentIndex is decremented before
 * setCurrentItem so the buttons and the page-change listener agree on the index.
 */
package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.view.View;

import cn.callalin.android.core.utils.ToastUtils;

class PrevPageClickListener implements View.OnClickListener {
    final MainMarkList activity;

    PrevPageClickListener(MainMarkList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentIndex == 0) {
            ToastUtils.showToast("已经是第一页了！");
        } else {
            activity.viewPager.setCurrentItem(--activity.currentIndex);
        }
    }
}
