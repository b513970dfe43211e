package cn.callalin.android.jiakao.uygur.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Inflates one layout per row and lets the callback bind the row's item into it.
 */
public class BindingListAdapter<T> extends BaseAdapter {

    private List<T> items;
    private ItemViewCallback<T> callback;
    private int layoutRes;

    public BindingListAdapter(List<T> items, ItemViewCallback<T> callback, int layoutRes) {
        this.items = items;
        this.callback = callback;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), layoutRes, null);
        }
        callback.bindView(convertView, items.get(position), position);
        return convertView;
    }
}
