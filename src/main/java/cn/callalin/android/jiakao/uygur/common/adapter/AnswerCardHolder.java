/*
 * Caches one answer-card row: its root view, the adapter that created it, and its label, which is
 * found by R.id.text_view and cast to ColorfulTextView.
 */
package cn.callalin.android.jiakao.uygur.common.adapter;

import android.view.View;

import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.common.view.ColorfulTextView;

public class AnswerCardHolder {
    
    final AnswerCardAdapter owner;
    public final ColorfulTextView label;
    public final View root;
    
    public AnswerCardHolder(AnswerCardAdapter owner, View root) {
        this.owner = owner;
        this.label = (ColorfulTextView) root.findViewById(R.id.text_view);
        this.root = root;
    }
    
}
