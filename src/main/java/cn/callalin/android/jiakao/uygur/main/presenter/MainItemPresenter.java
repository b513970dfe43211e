/*
 * Handles the grid of shortcut buttons on a subject page. bind makes this presenter the click
 * listener of the card's TextView children, and onClick matches the clicked view against the
 * card's getters to open the matching screen. Most buttons open Practice2 with a numeric mode in
 * the extras. The errors and favorites buttons first check stored counts for the current kemu
 * style and show a toast instead when there are none.
 */
package cn.callalin.android.jiakao.uygur.main.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.ToastUtils;
import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.Practice2;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.SpecificQuestionActivity;
import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.data.QuestionDataList;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.main.view.MainItemView;
import cn.callalin.android.jiakao.uygur.traffic_sign.TrafficSignsActivity;
import cn.callalin.android.ui.framework.mvp.BaseModel;
import cn.callalin.android.ui.framework.mvp.CardPresenter;

import java.util.LinkedList;
import java.util.List;

public class MainItemPresenter extends CardPresenter<MainItemView, BaseModel> implements View.OnClickListener {

    public MainItemPresenter(MainItemView mainItemView) {
        super(mainItemView);
    }

    @Override
    public void bind(BaseModel baseModel) {
        // The model is ignored, and only direct children are scanned, so a child that is not a
        // TextView, or any view nested deeper, gets no listener.
        int count = cardView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = cardView.getChildAt(i);
            if (view instanceof TextView) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity with each getter's view, so a click from any other view
        // falls through every branch and does nothing.
        if (view == cardView.getSuijilianxi()) {
            startRandomPractice();
        } else if (view == cardView.getNantigongke()) {
            Intent intent = new Intent(cardView.getContext(), Practice2.class);
            intent.putExtra("__pratice_mode__", 16);
            cardView.getContext().startActivity(intent);
        } else if (view == cardView.getTubiaosuji()) {
            cardView.getContext().startActivity(new Intent(cardView.getContext(), TrafficSignsActivity.class));
        } else if (view == cardView.getWeizuotilianxi()) {
            startUnfinishedPractice();
        } else if (view == cardView.getWodecuoti()) {
            // Opens the error list only when countErrors reports at least one for the kemu style
            // from AppHelper; zero shows the no-errors toast instead.
            if (PracticeRecordDao.countErrors(AppHelper.getKemuStyle()) > 0) {
                Intent intent = new Intent(cardView.getContext(), Practice2.class);
                intent.putExtra("__chapter__", 0);
                intent.putExtra("__pratice_mode__", 5);
                cardView.getContext().startActivity(intent);
            } else {
                ToastUtils.showToast(TaskExecutor.getContext().getString(R.string.jiakao__my_no_cuoti));
            }
        } else if (view == cardView.getYicuoti()) {
            Intent intent = new Intent(cardView.getContext(), Practice2.class);
            intent.putExtra("__pratice_mode__", 13);
            cardView.getContext().startActivity(intent);
        } else if (view == cardView.getWodeshoucang()) {
            // Same guard as the errors branch, using countFavorites and the no-favorites toast.
            if (PracticeRecordDao.countFavorites(AppHelper.getKemuStyle()) > 0) {
                Intent intent = new Intent(cardView.getContext(), Practice2.class);
                intent.putExtra("__chapter__", 0);
                intent.putExtra("__pratice_mode__", 4);
                cardView.getContext().startActivity(intent);
            } else {
                ToastUtils.showToast(TaskExecutor.getContext().getString(R.string.jiakao__my_no_favs));
            }
        } else if (view == cardView.getZhuangxianglianxi()) {
            cardView.getContext().startActivity(new Intent(cardView.getContext(), SpecificQuestionActivity.class));
        }
    }

    private void startUnfinishedPractice() {
        ListItemData listItemData = PracticeRecordDao.buildUndoneItem();
        // Unchecked cast: the undone ids are expected under the "ids" key of the item's extras as
        // a List of Integer.
        List<Integer> undoneIds = (List<Integer>) listItemData.extras.get("ids");
        // When CollectionUtils reports no undone ids, a fixed toast is shown and no screen opens.
        if (CollectionUtils.isEmpty(undoneIds)) {
            UiUtils.showToast("您已做完所有题目，赶紧去参加考试吧！");
            return;
        }

        List<Question> questionList = new LinkedList<>();
        // Each id becomes a Question; a null element would throw NullPointerException when it is
        // unboxed to int.
        for (int qid : undoneIds) {
            questionList.add(new Question(qid));
        }

        QuestionDataList dataList = new QuestionDataList(questionList);
        Intent intent = new Intent(cardView.getContext(), Practice2.class);
        intent.putExtra("__pratice_mode__", 8);
        intent.putExtra("__qiang_hua_data_list__", dataList);
        intent.putExtra("__intent_title__", listItemData.title);
        // This always starts at index 0 of the undone list, and the item's title is passed along
        // as the screen title.
        intent.putExtra("__from_index__", 0);
        cardView.getContext().startActivity(intent);
    }

    private void startRandomPractice() {
        // Unlike in ExamLaunchTask, the saved index is passed even when it is 0.
        final int fromIndex = JApplication.getInstance().getSettings().getRandomPracticeIndex();
        Intent intent = new Intent(cardView.getContext(), Practice2.class);
        intent.putExtra("__pratice_mode__", 3);
        intent.putExtra("__from_index__", fromIndex);
        cardView.getContext().startActivity(intent);
    }
}
