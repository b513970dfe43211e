package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.content.Intent;
import android.widget.AdapterView;

import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.controller.AccountGatedController;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;

/**
 * Counts favorites per chapter, with the same row scheme as the mistake list: rows with chapter >
 * 0 are recounted, and index 0 gets the sum.
 */
public class FavoriteListController extends AccountGatedController {

    public FavoriteListController(CommonList list, Intent intent) {
        super(list, intent);
    }

    @Override
    public int getLayoutId() {
        // No header layout, so there is no auto-remove checkbox here.
        return R.layout.common_list_noheader;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    ;

    @Override
    public String getTitle() {
        return "我的收藏";
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new FavoriteItemClickListener(this);
    }

    @Override
    protected void onAccountReady() {
        int total = 0;
        for (ListItemData item : items) {
            int chapter = (Integer) item.extras.get("chapter");
            if (chapter > 0) {
                int count = PracticeRecordDao.countFavoritesByChapter(chapter);
                total += count;
                item.subtitle = count + "题";
                item.extras.put("count", count);
            }
        }

        int count = total;
        ListItemData item = items.get(0);
        item.extras.put("count", count);
        item.subtitle = count + "题";
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Request code 2000 triggers a recount; the mistake list uses 1999.
        if (requestCode == 2000) {
            onAccountReady();
        }
    }

    @Override
    protected void onLoadData() {
    }
}
