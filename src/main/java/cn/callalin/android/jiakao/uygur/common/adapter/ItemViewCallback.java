package cn.callalin.android.jiakao.uygur.common.adapter;

import android.view.View;

/**
 * Binds an item into its row view; index is the item's position in the list.
 */
public interface ItemViewCallback<T> {

    void bindView(View view, T item, int index);
    
}
