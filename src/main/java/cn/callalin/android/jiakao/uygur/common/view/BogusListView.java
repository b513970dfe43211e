/*
 * Lays out every adapter item at once as children of a vertical LinearLayout, so the height grows
 * with the item count and nothing scrolls or recycles. setAdapter builds the children and tags
 * each item view with its index. A click on an item comes back through onClick, which reads that
 * tag and forwards it to the listener given to setOnItemClickListener.
 */
package cn.callalin.android.jiakao.uygur.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 伪LisView<br/>
 * 没有滚动功能，直接控制高度来撑开。
 * <p/>
 * 使用方式:
 * <em>listView.setAdapter(yourAdapter);</em>
 * <em>listView.setOnItemClickListener(yourOnItemClickListener)</em>
 */
public class BogusListView extends LinearLayout implements View.OnClickListener {

    private AdapterView.OnItemClickListener itemClickListener;

    public BogusListView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public BogusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public BogusListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Each call replaces all children. Every item is followed by a 1px full-width separator, so
     * the children alternate item and separator, and only the item views get the click listener
     * and the tag.
     */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();

        LayoutParams separatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, null);
            addView(v);
            addView(new View(getContext()), separatorParams);
            v.setOnClickListener(this);
            v.setTag(i);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the adapter index, not the child index: because of the separators, item 2 is
        // child 4.
        int position = (Integer) v.getTag();
        if (itemClickListener != null) {
            // The parent argument is null, and the id argument is this layout's view id, not an
            // adapter item id.
            itemClickListener.onItemClick(null, v, position, getId());
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
