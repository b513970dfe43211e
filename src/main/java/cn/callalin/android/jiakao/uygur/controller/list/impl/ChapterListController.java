/*
 * Shows the practice chapters from PracticeListManager in a ColorBandListAdapter and opens
 * Practice2 for a tapped chapter through ChapterItemClickListener. It extends BaseController
 * directly, so there is no items list or onLoadData, and rows are fetched whenever createAdapter
 * runs.
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.callalin.android.jiakao.uygur.Practice2;
import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.common.adapter.ColorBandListAdapter;
import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.controller.list.BaseController;
import cn.callalin.android.jiakao.uygur.manager.PracticeListManager;

import java.util.List;

public class ChapterListController extends BaseController {

    public ChapterListController(CommonList list, Intent intent) {
        super(list, intent);
    }

    @Override
    public String getTitle() {
        return "章节列表";
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new ChapterItemClickListener(this);
    }

    @Override
    public BaseAdapter createAdapter() {
        return new ColorBandListAdapter(list, this.loadChapters());
    }

    private List<ListItemData> loadChapters() {
        return PracticeListManager.getInstance().getPracticeList();
    }

    /**
     * Package-private so the click listener can call it. The CommonList serves as the Context that
     * builds the Intent and starts Practice2. Mode 1 and section 0 are fixed, while chapter, title
     * and start index come from the tapped row.
     */
    final void startPractice(int chapter, int fromIndex, int position, String title) {
        Intent intent = new Intent(list, Practice2.class);
        intent.putExtra("__pratice_mode__", 1);
        intent.putExtra("__chapter__", chapter);
        intent.putExtra("extra_page_title", title);
        intent.putExtra("__section__", 0);
        intent.putExtra("__from_index__", fromIndex);
        list.startActivity(intent);
    }
}
