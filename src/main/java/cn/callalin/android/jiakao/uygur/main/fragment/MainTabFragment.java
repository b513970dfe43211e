/*
 * Sets up the two-tab host of the main screen, where each tab is a KemuPageFragment told which
 * subject to show through its arguments. The selection is persisted: setSelectedPosition writes a
 * kemu value and the tab index to the app settings and saves them. getDefaultPosition reads that
 * index back, so the host reopens on the last selected tab.
 */
package cn.callalin.android.jiakao.uygur.main.fragment;

import android.os.Bundle;
import android.view.View;

import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.KemuStyle;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.main.MainTexts;
import cn.callalin.android.ui.framework.fragment.viewpager.tabhost.TabHostFragment;
import cn.callalin.android.ui.framework.fragment.viewpager.tabhost.TabItem;
import cn.callalin.android.ui.framework.widget.tab.TabModel;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends TabHostFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView, final Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setOnlyCurrentVisible(true);
        setIgnoreDestroy(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected List<TabItem> ensureInit() {
        // Order matters: index 0 is the KEMU_4 page titled secondTabTitle and index 1 is the
        // KEMU_1 page titled firstTabTitle, which matches the cases in setSelectedPosition.
        List<TabItem> list = new ArrayList<TabItem>();

        list.add(new TabItem(new TabModel(MainTexts.secondTabTitle, MainTexts.secondTabTitle),
                KemuPageFragment.class, buildKemu4Arguments()));
        list.add(new TabItem(new TabModel(MainTexts.firstTabTitle, MainTexts.firstTabTitle),
                KemuPageFragment.class, buildKemu1Arguments()));

        return list;
    }

    private Bundle buildKemu1Arguments() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KemuPageFragment.KEY_KEMU_STYLE, KemuStyle.KEMU_1);
        return bundle;
    }

    private Bundle buildKemu4Arguments() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KemuPageFragment.KEY_KEMU_STYLE, KemuStyle.KEMU_4);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jiakao__main_tab_fragment_layout;
    }

    @Override
    protected void setSelectedPosition(int selected) {
        super.setSelectedPosition(selected);
        // Index 0 (the KEMU_4 page) stores kemu value 200 and index 1 (the KEMU_1 page) stores
        // 100; any other index changes neither setting, yet save still runs.
        switch (selected) {
            case 0:
                JApplication.getInstance().getSettings().setKemuValue(200);
                JApplication.getInstance().getSettings().setSelectedTab(selected);
                break;
            case 1:
                JApplication.getInstance().getSettings().setKemuValue(100);
                JApplication.getInstance().getSettings().setSelectedTab(selected);
                break;
        }
        JApplication.getInstance().getSettings().save();
    }

    @Override
    protected String getDefaultTabName() {
        // Names the tab at index 1 of the list built by ensureInit.
        return MainTexts.firstTabTitle;
    }

    @Override
    protected int getDefaultPosition() {
        return JApplication.getInstance().getSettings().getSelectedTab();
    }

    @Override
    public String getStatName() {
        // A fixed page name, not read from resources as in MainActivity.
        return "驾考tab";
    }
}
