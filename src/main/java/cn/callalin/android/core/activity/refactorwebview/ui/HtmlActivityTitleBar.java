/*
 * Title bar layout for the HTML screen: once its XML children are inflated it looks up the top
 * panel, back, close and option buttons, title, URL input row, clear icon and cancel button by id
 * and exposes each through a getter. getView returns the bar itself to meet the CardView contract.
 * The getters return null until onFinishInflate has run, so callers should use them only after
 * inflation.
 */
package cn.callalin.android.core.activity.refactorwebview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.framework.mvp.CardView;

/**
 * HTMl界面的上方TitleBar
 */
public class HtmlActivityTitleBar extends RelativeLayout implements CardView{

    /**
     * Each field is set once in findViews; a cast fails if the layout gives that id a different
     * widget type, and an id missing from the layout leaves the field null.
     */
    private RelativeLayout topPanel;// 顶层面板
    private TextView browserBack;// 后退键
    private TextView browserClose;// 关闭键
    private ImageButton browserOption;// 打开菜单键
    private TextView topTitle;// 标题
    private RelativeLayout urlContentRoot;// 输入地址栏
    private ImageView delContent;// 删除输入
    private Button cancel;// 取消编辑

    /**
     * Built in code with this constructor, nothing here calls findViews, so the getters keep
     * returning null.
     */
    public HtmlActivityTitleBar(Context context) {
        super(context);
    }

    public HtmlActivityTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 获取view
        findViews();
    }

    private void findViews() {
        // findViewById searches this bar and all of its descendants.
        topPanel = (RelativeLayout) findViewById(R.id.top_panel);
        browserBack = (TextView) findViewById(R.id.btn_browser_back);
        browserClose = (TextView) findViewById(R.id.btn_browser_close);
        browserOption = (ImageButton) findViewById(R.id.btn_browser_option);
        topTitle = (TextView) findViewById(R.id.top_title);
        urlContentRoot = (RelativeLayout) findViewById(R.id.url_content_root);
        cancel = (Button) findViewById(R.id.cancel);
        delContent = (ImageView) findViewById(R.id.del_content);
    }

    @Override
    public View getView() {
        return this;
    }

    public RelativeLayout getTopPanel() {
        return topPanel;
    }

    public TextView getBtnBrowserBack() {
        return browserBack;
    }

    public TextView getBtnBrowserClose() {
        return browserClose;
    }

    public TextView getTopTitle() {
        return topTitle;
    }

    public RelativeLayout getUrlContentRoot() {
        return urlContentRoot;
    }

    public ImageView getDelContent() {
        return delContent;
    }

    public ImageButton getBtnBrowserOption() {
        return browserOption;
    }

    public Button getCancle() {
        return cancel;
    }

}
