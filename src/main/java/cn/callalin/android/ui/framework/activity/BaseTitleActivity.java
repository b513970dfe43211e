/*
 * Adds a title bar above the framework activity's fragment container. onCreate finds the title
 * container and shadow, builds a TitleView through the overridable initTitle, attaches it and
 * shows getPageTitle. The same page title is also used as the statistics name.
 */
package cn.callalin.android.ui.framework.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.framework.activity.title.CommonTitleView;
import cn.callalin.android.ui.framework.activity.title.TitleView;

public abstract class BaseTitleActivity extends BaseFrameworkActivity {

    private FrameLayout titleContainer; // 标题panel
    private TitleView titleView;  // 当前标题视图
    private View titleShadow;   // 阴影

    @Override
    protected int getContentLayoutId() {
        return R.layout.ui_framework__activity_base_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call sets the content view from the overridden layout id below, so the
        // findViewById calls that follow can find the title views.
        super.onCreate(savedInstanceState);
        titleContainer = (FrameLayout) findViewById(R.id.ui_framework__base_title_container);
        titleShadow = findViewById(R.id.ui_framework__title_shadow);
        initTitle();
        // Attaching must happen before setTitle, because setTitle writes through titleView.
        attachTitle(titleView);
        setTitle(getPageTitle());
    }

    // 返回页面标题
    protected abstract String getPageTitle();

    /**
     * Override this to supply a different title bar. attachTitle casts it to View, so it must also
     * be a View.
     */
    protected void initTitle() {
        titleView = CommonTitleView.create(this);
    }

    @Override
    public String getStatName() {
        return getPageTitle();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Activity titles go to the custom title view, not the window title. titleView is assigned
        // in onCreate.
        titleView.setTitle(title);
    }

    protected <V extends TitleView> void attachTitle(V v) {
        titleView = v;
        // Clearing the container first means only one title view is shown at a time.
        titleContainer.removeAllViews();
        titleContainer.addView((View) v);
    }
}
