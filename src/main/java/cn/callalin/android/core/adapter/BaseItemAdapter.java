/*
 * Base for list adapters backed by a single list of items. Subclasses supply createItemView to
 * build a row and bindItemView to fill it. getView calls createItemView only when the ListView
 * offers no recycled view.
 */
package cn.callalin.android.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一对一适配器的通用实现类
 *
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * Starts as an empty list so getCount is 0 before a subclass replaces it; assigning null would
     * make getCount throw.
     */
    protected List<T> items = new ArrayList<>();

    public BaseItemAdapter(Context context) {
        this.context = context;
    }

    public List<T> getItems() {
        return items;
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
            convertView = createItemView(position, parent);
        }
        // Binding runs on every call, including for reused views, so bindItemView must reset every
        // property it may have changed.
        bindItemView(position, items.get(position), convertView);
        return convertView;
    }

    /**
     * 创建itemView
     * @param position 对应的位置
     * @param parent 父布局
     * @return 创建出来的ItemView
     */
    protected abstract View createItemView(int position, ViewGroup parent);

    /**
     * 绑定对应位置的数据
     * @param position 对应的位置
     * @param item 对应的数据
     * @param view 对应view
     */
    protected abstract void bindItemView(int position, T item, View view);
}
