package cn.callalin.android.core.activity.share;

import android.view.View;

public interface OnHScrollItemClickListener {
    /**
     * @param item the adapter's item at position
     */
    void onItemClick(LinearLayoutHScrollListView listView, View itemView, int position, Object item);
}
