package cn.callalin.android.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports the soft keyboard: its height shrinking at the same width means the
 * keyboard opened, growing back means it closed.
 */
public class InputMethodLinearLayout extends LinearLayout {
    private TopPanelCallback listener;

    public InputMethodLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(TopPanelCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && oldh != 0 && w == oldw) {
            if (h < oldh) {
                listener.onTopPanelHide();
            } else if (h > oldh) {
                listener.onTopPanelShow();
            }
        }
    }
}
