package cn.callalin.android.jiakao.uygur.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    private View scrollableView;
    private boolean bottomGravity;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * For a GridView, the offset is the first visible item index times the first child's height,
     * minus that child's top. Index 6, height 100 and top -30 give 630. This assumes equal item
     * heights. The panel library (3.1.1) keeps its own method of this name private, so it never
     * calls this one, and views other than a GridView report 0.
     */
    protected int getScrollableViewScrollPosition() {
        if (scrollableView instanceof GridView) {
            GridView grid = (GridView) scrollableView;
            // With no adapter, nothing can be scrolled, so the offset is 0.
            if (grid.getAdapter() == null)
                return 0;

            View child = grid.getChildAt(0);
            // an empty grid has no first child to measure
            if (child == null)
                return 0;
            int height = child.getHeight();
            return grid.getFirstVisiblePosition() * height - child.getTop();
        }

        return 0;
    }

    @Override
    public void setScrollableView(View scrollableView) {
        super.setScrollableView(scrollableView);
        // Kept here because getScrollableViewScrollPosition needs the view.
        this.scrollableView = scrollableView;
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // 80 is the value of Gravity.BOTTOM.
        bottomGravity = gravity == 80;
    }
}
