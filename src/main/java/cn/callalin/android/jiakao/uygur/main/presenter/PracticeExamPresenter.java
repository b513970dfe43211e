/*
 * Drives the practice card's two buttons. bind wires both click listeners and shows the progress.
 * onClick posts either a NormalExamTask or an ExamLaunchTask through TaskExecutor.
 * refreshCenterButton can be called again later, as ExamResultReceiver does, to redraw the
 * progress under the practice button.
 */
package cn.callalin.android.jiakao.uygur.main.presenter;

import android.view.View;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;
import cn.callalin.android.jiakao.uygur.main.PracticeModelFactory;
import cn.callalin.android.jiakao.uygur.main.model.PracticeModel;
import cn.callalin.android.jiakao.uygur.main.view.PracticeExamView;
import cn.callalin.android.jiakao.uygur.manager.ActionManager;
import cn.callalin.android.ui.framework.mvp.CardPresenter;

public class PracticeExamPresenter extends CardPresenter<PracticeExamView, PracticeModel> implements View.OnClickListener {

    private PracticeModel model;

    public PracticeExamPresenter(PracticeExamView practiceExamView) {
        super(practiceExamView);
    }

    @Override
    public void bind(PracticeModel practiceModel) {
        // Listeners are set before the null check, so both buttons respond even when no model is
        // bound.
        cardView.getExam().setOnClickListener(this);
        cardView.getPractice().setOnClickListener(this);
        if (practiceModel == null) {
            return;
        }
        model = practiceModel;
        this.refreshCenterButton();
    }

    public void refreshCenterButton() {
        // This needs a model from an earlier non-null bind; otherwise model is null here and the
        // call throws.
        String text = PracticeModelFactory.buildProgressText(model.getKemuStyle());
        model.setCenterSubButtonName(text);
        // With start label L and progress 120/1300, center becomes L, a newline, then 120/1300;
        // the progress part, the color string and size 12 are also passed to buildSpannable.
        String center = SpanUtils.getStringById(R.string.jiakao__lijikaishi) + "\n" + text;
        CharSequence charSequence = SpanUtils.buildSpannable(center, text, "#FFFFFF", 12);
        cardView.getPractice().setText(charSequence);
    }

    @Override
    public void onClick(View view) {
        if (view == cardView.getExam()) {
            startExam();
        } else if (view == cardView.getPractice()) {
            // The start position comes from ActionManager for the current kemu and car style, not
            // from the bound model.
            final int fromIndex = ActionManager.getInstance().getSequenceValue(AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle());
            startPracticeMode(fromIndex);
        }
    }

    private void startPracticeMode(final int fromIndex) {
        TaskExecutor.post(new ExamLaunchTask(this, fromIndex));
    }

    private void startExam() {
        TaskExecutor.post(new NormalExamTask(this));
    }
}
