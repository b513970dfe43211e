/*
 * Holds the views of one inflated list row, so SpecificQuestionAdapter can rebind a recycled row
 * without looking its children up again.
 */
package cn.callalin.android.jiakao.uygur;

import android.view.View;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.common.view.ColorfulTextView;

public class ItemViewHolder {

    final SpecificQuestionAdapter adapter;

    public ItemViewHolder(SpecificQuestionAdapter adapter) {
        this.adapter = adapter;
    }

    View rootView;
    ColorfulTextView numberView;
    TextView titleView;
    TextView detailView;
}
