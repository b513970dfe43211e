/*
 * Caches a row's title TextView so MarkListAdapter needn't look it up again when the row is
 * recycled.
 */
package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.widget.TextView;

/**
 * 列表的项的holder
 */
class ViewHolder {
    //标题文字
    TextView titleView;
    final MarkListAdapter adapter;

    ViewHolder(MarkListAdapter adapter) {
        this.adapter = adapter;
    }
}
