package cn.callalin.android.wuhan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the top row's section drawn at its top, pushed up by the
 * next section's header row. The adapter, or the one wrapped for header views, must be a
 * PinnedSectionAdapter; otherwise it is a plain ListView.
 */
public class PinnedHeaderListView extends ListView {

    private View pinnedHeader;
    private int pinnedSection = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedSectionAdapter adapter = getSectionAdapter();
        // Positions of the section adapter do not count the list's header views.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || position < 0 || position >= getCount() - getHeaderViewsCount() - getFooterViewsCount()
                || adapter.getSectionHeaderState(position) != 0) {
            return;
        }
        int section = adapter.getSectionForPosition(position);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (section != pinnedSection || pinnedHeader == null) {
            pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
            pinnedSection = section;
            if (pinnedHeader == null) {
                return;
            }
            measureHeader(width);
        } else if (pinnedHeader.getWidth() != width) {
            measureHeader(width);
        }
        // The next section's header row pushes the pinned one up as it reaches the top.
        int top = 0;
        int height = pinnedHeader.getHeight();
        View next = getChildAt(1);
        if (next != null && adapter.isSectionHeader(position + 1) && next.getTop() < height) {
            top = next.getTop() - height;
        }
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), top);
        canvas.clipRect(0, 0, width, height);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void measureHeader(int width) {
        ViewGroup.LayoutParams lp = pinnedHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
    }

    private PinnedSectionAdapter getSectionAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionAdapter ? (PinnedSectionAdapter) adapter : null;
    }
}
