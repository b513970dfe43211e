/*
 * Screen for targeted practice. It builds a numbered list of tag groups from every subject in the
 * practice list, shows it through SpecificQuestionAdapter, embeds a TrafficSignFragment and wires
 * three buttons to createContentView, openMistakePractice and openDebatePractice. A row click
 * travels from the adapter back to onItemClicked, which starts Practice2 with that row's question
 * ids. Each launch is also recorded through AppHelper.onEvent.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.common.view.BogusListView;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.data.QuestionDataList;
import cn.callalin.android.jiakao.uygur.db.QuestionQuery;
import cn.callalin.android.jiakao.uygur.manager.PracticeListManager;
import cn.callalin.android.jiakao.uygur.traffic_sign.TrafficSignFragment;
import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SpecificQuestionActivity extends BaseLayoutActivity implements View.OnClickListener {

    private BogusListView listView;

    /**
     * Fetches the tag pairs once and reuses them for every subject. Each subject's "data" extra
     * goes to QuestionQuery.buildQiangHuaNodeGroups, and the resulting groups are concatenated in
     * subject order before filterAndNumber drops some and renumbers the rest. This runs on the
     * calling thread.
     */
    private List<ListItemData> buildQuestionList() {
        List<ListItemData> result = new ArrayList<ListItemData>();
        List<ListItemData> kemuDataList = PracticeListManager.getInstance().getKemuList();
        List<Pair<Integer, Integer>> tagPairs = QuestionQuery.listTagPairs();
        for (ListItemData kemuData : kemuDataList) {
            List<ListItemData> subList = QuestionQuery.buildQiangHuaNodeGroups(tagPairs, (ArrayList) kemuData.extras.get("data"));
            result.addAll(subList);
        }
        return filterAndNumber(result);
    }

    /**
     * 去除正确题和错误题分组，并为其余各项重新编号
     */
    private List<ListItemData> filterAndNumber(List<ListItemData> dataList) {
        List<ListItemData> list = new ArrayList<ListItemData>();
        // offset counts the groups skipped so far, so offset + i + 1 is the 1-based position among
        // the kept items. For example, with titles [A, 正确题, B], A gets "1", the skip makes offset
        // -1, and B at i = 2 gets -1 + 2 + 1 = "2".
        int offset = 0;
        for (int i = 0; i < dataList.size(); i++) {
            ListItemData itemData = dataList.get(i);
            if ("正确题".equals(itemData.title) || "错误题".equals(itemData.title)) {
                offset--;
                continue;
            }
            // The number is stored as a String in tag, and the adapter shows it in the number
            // view.
            itemData.tag = String.valueOf(offset + i + 1);
            list.add(itemData);
        }
        return list;
    }

    /**
     * Opens CommonList with list type 1986 and the chapter-practice title as extras; the
     * chapterButton click routes here.
     */
    public void createContentView() {
        AppHelper.onEvent("章节练习");
        Intent intent = new Intent(this, CommonList.class);
        intent.putExtra("__list_type__", 1986);
        intent.putExtra("__title__", SpanUtils.getStringById(R.string.menu_practice_chapter));
        startActivity(intent);
    }

    /**
     * This and openDebatePractice both start Practice2. They differ only in the mode extra (13
     * here, 15 there) and the event name logged.
     */
    public void openMistakePractice() {
        AppHelper.onEvent("易错题集");
        Intent intent = new Intent(this, Practice2.class);
        intent.putExtra("__pratice_mode__", 13);
        startActivity(intent);
    }

    private void openDebatePractice() {
        AppHelper.onEvent("争议题集");
        Intent intent = new Intent(this, Practice2.class);
        intent.putExtra("__pratice_mode__", 15);
        startActivity(intent);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setTitleText(SpanUtils.getStringById(R.string.practice_category_specific));
        // The chapter label and button show only when the default car style is XIAO_CHE. For any
        // other style both are GONE; the button still gets its click listener below but cannot be
        // tapped while hidden.
        if (AppHelper.getDefaultCarStyle() != CarStyle.XIAO_CHE) {
            findViewById(R.id.chapterLabelView).setVisibility(View.GONE);
            findViewById(R.id.chapterButton).setVisibility(View.GONE);
        }
        listView = (BogusListView) findViewById(R.id.listView);
        List<ListItemData> itemList = buildQuestionList();
        // The activity is passed twice: once as the target of onItemClicked and once as the
        // adapter's Context.
        SpecificQuestionAdapter adapter = new SpecificQuestionAdapter(
                this, SpecificQuestionActivity.this, itemList);
        listView.setAdapter(adapter);

        TrafficSignFragment fragment = new TrafficSignFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.signContainer, fragment)
                .commit();

        findViewById(R.id.chapterButton).setOnClickListener(this);
        findViewById(R.id.mistakeButton).setOnClickListener(this);
        findViewById(R.id.debateButton).setOnClickListener(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_specific_question;
    }

    @Override
    public String getStatName() {
        return "专项练习";
    }

    /**
     * Rows without a "tagId" extra are ignored. Otherwise each id in the row's "ids" extra becomes
     * a Question, and the list is wrapped in a QuestionDataList. That list goes to Practice2 in
     * mode 8 along with the row title and tag id, and the activity is started for a result with
     * request code 2002.
     */
    private void startTagPractice(ListItemData itemData) {
        Integer tagId = (Integer) itemData.extras.get("tagId");
        if (tagId == null) {
            return;
        }
        List<Integer> ids = (List<Integer>) itemData.extras.get("ids");
        List<Question> data = new LinkedList<Question>();
        for (Integer id : ids) {
            Question question = new Question(id);
            data.add(question);
        }
        QuestionDataList dataList = new QuestionDataList(data);
        Intent intent = new Intent(this, Practice2.class);
        intent.putExtra("__pratice_mode__", 8);
        intent.putExtra("__qiang_hua_data_list__", dataList);
        intent.putExtra("__intent_title__", itemData.title);
        intent.putExtra("__tag_id__", tagId);
        startActivityForResult(intent, 2002);
    }

    /**
     * Called from the adapter's click handler. The event name joins the KemuStyle name from
     * AppHelper, getStatName() and the "-子项" suffix with hyphens.
     */
    final void onItemClicked(ListItemData data) {
        startTagPractice(data);
        AppHelper.onEvent(AppHelper.getKemuStyle().getKemuName() + "-" + getStatName() + "-子项");
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than these three buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.chapterButton:
                createContentView();
                break;
            case R.id.mistakeButton:
                openMistakePractice();
                break;
            case R.id.debateButton:
                openDebatePractice();
                break;
        }
    }
}
