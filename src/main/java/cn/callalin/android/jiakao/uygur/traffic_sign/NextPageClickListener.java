/*
 * Moves the pager one page forward, or shows a toast on the last page; the pre-increment updates
 * currentIndex before setCurrentItem, and the page-change listener then sets the same value.
 */
package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.view.View;

import cn.callalin.android.core.utils.ToastUtils;

class NextPageClickListener implements View.OnClickListener {
    final MainMarkList activity;

    NextPageClickListener(MainMarkList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With 10 items, index 9 is the last page.
        if (activity.currentIndex == activity.items.size() - 1) {
            ToastUtils.showToast("已经是最后一页了！");
        } else {
            activity.viewPager.setCurrentItem(++activity.currentIndex);
        }
    }
}
