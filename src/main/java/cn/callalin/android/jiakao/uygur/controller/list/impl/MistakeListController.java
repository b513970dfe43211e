/*
 * Lists wrong-answer counts per chapter under a leading total row, behind AccountGatedController's
 * sign-in gate, above a header holding the auto-remove checkbox and its tip. onCreate loads the
 * rows through ListController, copies UserSettings into the header, then wires the checkbox and
 * tools listeners. onAccountReady recounts in place and refreshes the adapter; it runs on the
 * gated resume and when an activity started with request code 1999 returns.
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.UserSettings;
import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.controller.AccountGatedController;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.db.QuestionQuery;
import cn.callalin.android.jiakao.uygur.manager.PracticeListManager;

import java.util.List;

public class MistakeListController extends AccountGatedController {

    public MistakeListController(CommonList list, Intent intent) {
        super(list, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_list2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The checkbox is synced before its listener is attached, so this setChecked does not fire
        // MistakeCheckedListener, which would reset continuous-right counts and save the settings
        // again.
        refreshHeader(true);

        CheckBox checkbox = (CheckBox) list.findViewById(R.id.checkbox);
        checkbox.setOnCheckedChangeListener(new MistakeCheckedListener(this));

        View setting = list.findViewById(R.id.tools);
        setting.setOnClickListener(new MistakeHeaderClickListener(this));
    }

    /**
     * When refreshCheckbox is true, the setting is copied into the checkbox; the checkbox listener
     * passes false because the box already shows the new state. Either way exactly one of
     * tip_wrapper and tip_wrapper_disable is left visible, the first with text such as "3次" when
     * the count setting is 3.
     */
    void refreshHeader(boolean refreshCheckbox) {
        UserSettings settings = JApplication.getInstance().getSettings();
        if (refreshCheckbox) {
            CheckBox checkbox = (CheckBox) list.findViewById(R.id.checkbox);
            if (settings.isEnableAutoRemoveErrorQuestion()) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        }

        if (settings.isEnableAutoRemoveErrorQuestion()) {
            ((TextView) list.findViewById(R.id.tip)).setText(settings
                    .getMinLianxuRightCount() + "次");
            list.findViewById(R.id.tip_wrapper).setVisibility(View.VISIBLE);
            list.findViewById(R.id.tip_wrapper_disable).setVisibility(
                    View.GONE);
        } else {
            list.findViewById(R.id.tip_wrapper).setVisibility(View.GONE);
            list.findViewById(R.id.tip_wrapper_disable).setVisibility(
                    View.VISIBLE);
        }
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new MistakeItemClickListener(this);

    }

    /**
     * Chapter rows get fresh error counts, and the total row at index 0 (chapter 0) is skipped and
     * then set to their sum. For example, 3 and 5 errors give "3题", "5题" and "8题". Items must
     * already be loaded and adapter created.
     */
    @Override
    protected void onAccountReady() {
        int total = 0;
        int count;
        for (ListItemData item : this.items) {
            int chapter = (Integer) item.extras.get("chapter");
            if (chapter > 0) {
                count = PracticeRecordDao.countErrorsByChapter(chapter);
                total += count;
                item.subtitle = count + "题";
                item.extras.put("count", count);
            }
        }

        count = total;
        ListItemData item = this.items.get(0);
        item.extras.put("count", count);
        item.subtitle = count + "题";
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Only request code 1999 triggers a recount.
        if (requestCode == 1999) {
            onAccountReady();
        }
    }

    @Override
    protected void onLoadData() {

        List<ListItemData> list = PracticeListManager.getInstance().getPracticeList();

        List<Integer> chapterList = QuestionQuery.listCurrentChapterIds();

        int total = 0;
        int count;
        Integer chapter;
        ListItemData item;

        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            chapter = (Integer) item.extras.get("chapter");
            // Chapters missing from listCurrentChapterIds are skipped while i still advances, so
            // tags keep the practice-list position.
            if (chapterList.contains(chapter)) {
                count = PracticeRecordDao.countErrorsByChapter(chapter);

                ListItemData listItemData = new ListItemData();
                listItemData.subtitle = count + "题";
                listItemData.title = item.title;
                listItemData.extras.put("chapter", chapter);
                listItemData.extras.put("count", count);
                items.add(listItemData);

                // Setting the tag after add still works because items holds this same object.
                listItemData.tag = String.valueOf(i + 1);

                total += count;
            }
        }

        item = new ListItemData();
        item.subtitle = total + "题";
        item.title = "所有错题";
        item.extras.put("chapter", 0);
        item.extras.put("count", total);
        item.tag = "全";
        items.add(0, item);
    }

    @Override
    public String getTitle() {
        return "我的错题";
    }
}
