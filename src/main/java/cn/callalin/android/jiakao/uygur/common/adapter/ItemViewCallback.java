package cn.callalin.android.jiakao.uygur.common.adapter;

import android.view.View;

/**
 * Receives the clicked view, its bound item and that item's index.
 */
public interface ItemViewCallback<T> {

    void onItemClick(View view, T item, int index);
    
}
