/*
 * Header for a section of areas that wraps a single inflated TextView. The header text comes first
 * from the android:text attribute and can be replaced later through setHeaderTitle.
 */
package cn.callalin.android.selectcity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.callalin.android.framework.core.R;

/**
 * 区域Item Header的View
 */
public class SectionHeaderView extends FrameLayout {
    private TextView headerView;

    public SectionHeaderView(Context context) {
        // Every constructor chains into the three-argument one, so init always runs and headerView
        // is never left unset.
        this(context, null);
    }

    public SectionHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates without attaching, so the layout's params are resolved against this
        // FrameLayout, and then adds the view exactly once.
        headerView = (TextView) LayoutInflater.from(context).inflate(R.layout.select_city__section_header, this, false);
        addView(headerView);

        // Passing defStyleAttr lets themed styles supply the text. The TypedArray must be recycled
        // after reading.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SectionHeaderView, defStyleAttr, 0);
        // Without the attribute, the text from the inflated layout is kept.
        if (ta.hasValue(R.styleable.SectionHeaderView_android_text)) {
            String headerText = ta.getString(R.styleable.SectionHeaderView_android_text);
            headerView.setText(headerText);
        }
        ta.recycle();
    }


    public void setHeaderTitle(String title) {
        headerView.setText(title);
    }
}
