/*
 * Adapts a list to rows: each row is a new view inflated from a single layout, and filling it is
 * left to an ItemViewCallback given the view, item and position.
 */
package cn.callalin.android.jiakao.uygur.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.callalin.android.core.adapter.BaseItemAdapter;

import java.util.List;

/**
 * Inflates one layout per row and lets the callback bind the row's item into it.
 */
public class BindingListAdapter<T> extends BaseItemAdapter<T> {

    private ItemViewCallback<T> callback;
    private int layoutRes;

    public BindingListAdapter(List<T> items, ItemViewCallback<T> callback, int layoutRes) {
        // The inherited items field is set right after, so the caller's list itself backs the
        // adapter.
        super(null);
        this.items = items;
        this.callback = callback;
        this.layoutRes = layoutRes;
    }

    @Override
    protected View createItemView(int position, ViewGroup parent) {
        return View.inflate(parent.getContext(), layoutRes, null);
    }

    @Override
    protected void bindItemView(int position, T item, View view) {
        callback.bindView(view, item, position);
    }
}
