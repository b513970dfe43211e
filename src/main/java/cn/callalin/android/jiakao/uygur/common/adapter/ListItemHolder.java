/*
 * Caches the five views of a CommonListAdapter row. In compact mode, subtitle holds the rank_title
 * view.
 */
package cn.callalin.android.jiakao.uygur.common.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.common.view.ColorfulTextView;

class ListItemHolder {

    TextView title;
    TextView subtitle;   
    ColorfulTextView badge;
    ImageView icon;
    ImageView arrow;
    
}
