/*
 * Provides a base list adapter backed by a replaceable List. A null list counts as empty.
 */
package cn.callalin.android.ui.framework.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;

    public void setItems(List<T> items) {
        // Keeps the caller's list reference and refreshes the attached views.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int i) {
        // Out-of-range positions at or past the end return null instead of throwing.
        if (getCount() <= i) {
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
}
