package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the icon and title views of one MarkListAdapter2 row.
 */
class ViewHolder2 {

    ImageView icon;
    TextView title;
    final MarkListAdapter2 adapter;

    ViewHolder2(MarkListAdapter2 adapter) {
        this.adapter = adapter;
    }
}
