package cn.callalin.android.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of a list of T; subclasses build each row in getView.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected final List<T> items;

    protected CommonListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
