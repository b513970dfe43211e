/*
 * Lists favorited-question counts per chapter under a leading total row, behind
 * AccountGatedController's sign-in gate. onLoadData builds the rows once, during onCreate.
 * onAccountReady later recounts them in place and refreshes the adapter; it runs on the gated
 * resume and when an activity started with request code 2000 returns.
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.content.Intent;
import android.widget.AdapterView;

import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.controller.AccountGatedController;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.db.QuestionQuery;
import cn.callalin.android.jiakao.uygur.manager.PracticeListManager;

import java.util.List;

public class FavoriteListController extends AccountGatedController {

    public FavoriteListController(CommonList list, Intent intent) {
        super(list, intent);
    }

    @Override
    public int getLayoutId() {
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

    /**
     * Only rows with a positive chapter are recounted, so the total row (chapter 0) is skipped in
     * the loop and then overwritten with the sum. For example, 4 and 2 favorites give "4题", "2题"
     * and a total of "6题". Items must already be loaded and adapter created.
     */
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
        // Other request codes are ignored, as are resultCode and data.
        if (requestCode == 2000) {
            onAccountReady();
        }
    }

    @Override
    protected void onLoadData() {
        // The same rows as the mistake list: the current chapters in practice-list order, then a
        // total row at index 0 with chapter 0.
        List<ListItemData> list = PracticeListManager.getInstance().getPracticeList();
        List<Integer> chapterList = QuestionQuery.listCurrentChapterIds();
        int total = 0;
        for (int i = 0; i < list.size(); i++) {
            Integer chapter = (Integer) list.get(i).extras.get("chapter");
            // Chapters missing from listCurrentChapterIds are dropped, but i still counts them, so
            // tags keep practice-list positions: if the second of three is missing, the tags read
            // "1" and "3".
            if (chapterList.contains(chapter)) {
                int count = PracticeRecordDao.countFavoritesByChapter(chapter);
                ListItemData item = new ListItemData();
                item.title = list.get(i).title;
                item.subtitle = count + "题";
                item.tag = String.valueOf(i + 1);
                item.extras.put("chapter", chapter);
                item.extras.put("count", count);
                items.add(item);
                total += count;
            }
        }
        ListItemData item = new ListItemData();
        item.title = "所有收藏";
        item.subtitle = total + "题";
        item.tag = "全";
        item.extras.put("chapter", 0);
        item.extras.put("count", total);
        // The total row is added last so the sum is known; inserting it at index 0 puts it first
        // and shifts every chapter row up by one.
        items.add(0, item);
    }
}
