/*
 * Caches the title, badge and rank-subtitle views of one ColorBandListAdapter row.
 */
package cn.callalin.android.jiakao.uygur.common.adapter;

import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.common.view.ColorfulTextView;

class ColorBandHolder {

    TextView title;
    ColorfulTextView badge;
    TextView subtitle;
    
}
