/*
 * Logs the owner's buildTitle("子项") event for every tapped mistake-list row, whichever row it is.
 * On a screen titled "我的错题" the name ends in "-我的错题-子项".
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.view.View;
import android.widget.AdapterView;

import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

class MistakeItemClickListener implements AdapterView.OnItemClickListener {

    private final MistakeListController owner;

    MistakeItemClickListener(MistakeListController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        ListItemData store = (ListItemData) parent.getItemAtPosition(position);
        Integer count = (Integer) store.extras.get("count");
        AppHelper.onEvent(owner.buildTitle("子项"));
    }
}
