/*
 * Horizontal scroll view over one horizontal LinearLayout. setAdapter fills it with one view per
 * adapter item, and a click is mapped back to its item by the view's index in that layout.
 */
package cn.callalin.android.core.activity.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row holding one view per adapter item.
 */
public class LinearLayoutHScrollListView extends HorizontalScrollView implements View.OnClickListener {
    private final LinearLayout container;
    private ListAdapter adapter;
    private OnHScrollItemClickListener onItemClickListener;

    public LinearLayoutHScrollListView(Context context) {
        this(context, null);
    }

    public LinearLayoutHScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes only one direct child, so every item view goes into this
        // container instead.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnHScrollItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Builds the row from the adapter's items as they are now.
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter create every view, and none is
            // recycled, so the row holds all items at once.
            View itemView = adapter.getView(i, null, container);
            itemView.setOnClickListener(this);
            container.addView(itemView);
        }
    }

    @Override
    public void onClick(View itemView) {
        // indexOfChild gives -1 for a view outside the row, which the check below skips. Indexes
        // equal adapter positions because views are added in adapter order.
        int position = container.indexOfChild(itemView);
        if (onItemClickListener != null && position >= 0) {
            onItemClickListener.onItemClick(this, itemView, position, adapter.getItem(position));
        }
    }
}
