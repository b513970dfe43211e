/*
 * Handles a tap on a favorites row by reading the row's "count" extra and showing a toast when it
 * is zero or below. It logs the buildTitle("子项") event in every case.
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.view.View;
import android.widget.AdapterView;

import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    private final FavoriteListController owner;

    FavoriteItemClickListener(FavoriteListController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        ListItemData store = (ListItemData) parent.getItemAtPosition(position);
        // The count is the one stored by onLoadData or by the last onAccountReady.
        int count = (Integer) store.extras.get("count");

        if (count <= 0) {
            cn.callalin.android.core.ui.UiUtils.postToast(owner.list, "当前收藏为空！");
        }

        AppHelper.onEvent(owner.buildTitle("子项"));
    }
}
