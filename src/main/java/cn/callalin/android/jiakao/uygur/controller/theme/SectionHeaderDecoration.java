/*
 * Works with an ItemViewProvider and writes the measured header height back into
 * AnswerCardPanel.headerHeight, which scrolling uses as its offset. On each draw pass, the section
 * type of the topmost visible child picks the header view, which is rebuilt and remeasured only
 * when that type differs from the last one drawn. The next enabled child below it decides how far
 * the header is pushed up. releaseHeader lets the panel hand the cached view back when the theme
 * changes.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.callalin.android.jiakao.uygur.data.ItemViewProvider;

// Pins the header of the first visible section on top of the list
class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
    private ItemViewProvider sectionData;
    private View headerView;
    private int lastHeaderPosition = -1;
    final AnswerCardPanel panel;

    public SectionHeaderDecoration(AnswerCardPanel panel, ItemViewProvider data) {
        this.panel = panel;
        sectionData = data;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (sectionData != null) {
            boolean header = true;
            int offsetY = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View itemView = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(itemView);
                int section = sectionData.getSectionType(position);
                // A section type of -2 on the top child suppresses the header for this frame,
                // while the cached view is kept.
                if (i == 0 && section != -2) {
                    if (lastHeaderPosition != section) {
                        headerView = sectionData.getView(parent.getContext(), position, headerView);
                        // Width is forced to the list's width and height is left unspecified, so
                        // the header takes its natural height.
                        headerView.measure(View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
                        lastHeaderPosition = section;
                        panel.headerHeight = headerView.getMeasuredHeight();
                    }
                } else if (i == 0 && section == -2) {
                    header = false;
                }
                // The first later child for which isItemEnabled holds ends the scan. Example: with
                // a 40px header and that child's top at 25px, offsetY is -15, so the header is
                // drawn 15px higher.
                if (i != 0 && sectionData.isItemEnabled(position)) {
                    int top = itemView.getTop();
                    if (headerView != null && top < headerView.getMeasuredHeight()) {
                        // the next section pushes the pinned header up
                        offsetY = top - headerView.getMeasuredHeight();
                    }
                    break;
                }
            }

            if (header && headerView != null) {
                int saved = c.save();
                c.translate(0, offsetY);
                headerView.draw(c);
                c.restoreToCount(saved);
            }
        }
    }

    /**
     * Hands the cached view to the provider's recycleView; headerView and lastHeaderPosition are
     * left unchanged.
     */
    public void releaseHeader() {
        if (headerView != null) {
            sectionData.recycleView(headerView);
        }
    }

}
