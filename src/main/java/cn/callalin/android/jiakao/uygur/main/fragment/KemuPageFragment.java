/*
 * Shows one subject page. It reads the KemuStyle to show from its arguments, builds a practice
 * model for that style, and binds two presenters to views in its layout. It also registers an
 * ExamResultReceiver on the application context so the progress text can be refreshed later, and
 * the receiver stays registered until onDestroy.
 */
package cn.callalin.android.jiakao.uygur.main.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.jiakao.uygur.KemuStyle;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.main.PracticeModelFactory;
import cn.callalin.android.jiakao.uygur.main.model.PracticeModel;
import cn.callalin.android.jiakao.uygur.main.presenter.MainItemPresenter;
import cn.callalin.android.jiakao.uygur.main.presenter.PracticeExamPresenter;
import cn.callalin.android.jiakao.uygur.main.view.MainItemView;
import cn.callalin.android.jiakao.uygur.main.view.PracticeExamView;
import cn.callalin.android.ui.framework.fragment.LayoutFragment;

public class KemuPageFragment extends LayoutFragment {

    public static final String KEY_KEMU_STYLE = "MainPageKemu14Fragment.KEMU_STYLE";

    /**
     * This default applies only when there are no arguments; a Bundle that lacks the key replaces
     * it with null.
     */
    private KemuStyle kemuStyle = KemuStyle.KEMU_1;
    /**
     * Package-private so that ExamResultReceiver can reach it and call refreshCenterButton.
     */
    PracticeExamPresenter examPresenter;
    private MainItemPresenter itemPresenter;

    private ExamResultReceiver resultReceiver;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // This must run first, because the model and progress text below are built from kemuStyle.
        loadArguments();

        resultReceiver = new ExamResultReceiver(this);
        TaskExecutor.getContext().registerReceiver(resultReceiver, new IntentFilter("MainActivity.onActivityResult"));

        PracticeModel practiceModel = PracticeModelFactory.createPracticeModel(kemuStyle);
        practiceModel.setCenterSubButtonName(PracticeModelFactory.buildProgressText(kemuStyle));

        examPresenter = new PracticeExamPresenter((PracticeExamView) rootView.findViewById(R.id.main_page_practice));
        examPresenter.bind(practiceModel);
        itemPresenter = new MainItemPresenter((MainItemView) rootView.findViewById(R.id.main_page_items));
        // MainItemPresenter.bind ignores its model and only wires click listeners, so null is
        // enough.
        itemPresenter.bind(null);
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            kemuStyle = (KemuStyle) arguments.getSerializable(KEY_KEMU_STYLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jiakao__main_page_kemu14_header;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskExecutor.getContext().unregisterReceiver(resultReceiver);
    }

}
