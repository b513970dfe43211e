/*
 * A RelativeLayout holding two TextViews, practice and exam, which are found by id after inflation
 * and exposed through getters. getView returns the view itself for CardView.
 */
package cn.callalin.android.jiakao.uygur.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.ui.framework.mvp.CardView;

public class PracticeExamView extends RelativeLayout implements CardView {

    private TextView practice;
    private TextView exam;

    public PracticeExamView(Context context) {
        super(context);
    }

    public PracticeExamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Before this call both getters return null, and an id missing from the inflated layout
        // also leaves its field null.
        initViews();
    }

    private void initViews() {
        practice = (TextView) findViewById(R.id.practice);
        exam = (TextView) findViewById(R.id.exam);
    }

    public TextView getPractice() {
        return practice;
    }

    public TextView getExam() {
        return exam;
    }

    @Override
    public View getView() {
        return this;
    }
}
