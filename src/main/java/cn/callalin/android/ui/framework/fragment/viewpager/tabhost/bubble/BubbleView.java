/*
 * TextView subclass with only pass-through constructors, adding no state or drawing of its own.
 */
package cn.callalin.android.ui.framework.fragment.viewpager.tabhost.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab view that BubbleAnimator animates on selection.
 */
public class BubbleView extends TextView {

    public BubbleView(Context context) {
        super(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
