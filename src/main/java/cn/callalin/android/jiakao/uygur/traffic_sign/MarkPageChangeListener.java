/*
 * Keeps MainMarkList in step with the pager: on each page selection it stores the index for the
 * previous and next buttons, updates the n/total counter and, when changeTitle is set, shows that
 * item's title.
 */
package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.support.v4.view.ViewPager;

class MarkPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainMarkList activity;

    MarkPageChangeListener(MainMarkList activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (activity.changeTitle) {
            activity.setTitleText(activity.items.get(position).title);
        }
        activity.currentIndex = position;
        activity.pageCounter
                .setText(position + 1 + "/" + activity.items.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
