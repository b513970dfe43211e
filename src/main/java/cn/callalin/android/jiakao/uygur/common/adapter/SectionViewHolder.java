/*
 * Wraps one QuestionSectionAdapter row and records whether it is a header. textViews is filled
 * only for cell rows and stays null for headers.
 */
package cn.callalin.android.jiakao.uygur.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class SectionViewHolder extends RecyclerView.ViewHolder {
    
    final QuestionSectionAdapter owner;
    public final boolean isHeader;
    
    public TextView[] textViews;
    
    public SectionViewHolder(QuestionSectionAdapter owner, View view, boolean isHeader) {
        super(view);
        this.owner = owner;
        this.isHeader = isHeader;
    }
}
