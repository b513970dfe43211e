package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.callalin.android.core.utils.CollectionUtils;

/**
 * Supplies MarkItemView pages to the pager, drawing them from the activity's viewPool and
 * returning them there when the pager drops a page, so new views are created only when the pool is
 * empty.
 */
class MarkPagerAdapter extends PagerAdapter {
    final MainMarkList activity;

    MarkPagerAdapter(MainMarkList activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An empty pool gets one new view, which the next line takes out again.
        if (CollectionUtils.isEmpty(activity.viewPool)) {
            activity.viewPool
                    .add(new MarkItemView(activity));
        }
        MarkItemView view = activity.viewPool.remove(0);
        view.setItem(activity.items.get(position));
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object that instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        MarkItemView markItemView = (MarkItemView) object;
        container.removeView(markItemView);
        // Pooled views keep their old content until setItem refreshes them on reuse.
        activity.viewPool.add(markItemView);
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }
}
