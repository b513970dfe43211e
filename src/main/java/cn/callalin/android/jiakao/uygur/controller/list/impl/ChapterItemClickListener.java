/*
 * Starts chapter practice for the tapped row. It takes the row's chapter, gets a start index from
 * ActionManager for that chapter and the default car style, hands both to the owner's
 * startPractice, then logs an event named after the owner's title.
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.view.View;
import android.widget.AdapterView;

import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.manager.ActionManager;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {

    private final ChapterListController owner;

    ChapterItemClickListener(ChapterListController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        ListItemData selected = (ListItemData) parent.getItemAtPosition(position);
        // Rows must hold an Integer under "chapter".
        int chapter = (Integer) selected.extras.get("chapter");

        int fromIndex = ActionManager.getInstance().getChapterValue(chapter + "", AppHelper.getDefaultCarStyle());
        owner.startPractice(chapter, fromIndex, position, selected.title);
        AppHelper.onEvent(owner.getTitle() + "-子项");
    }
}
