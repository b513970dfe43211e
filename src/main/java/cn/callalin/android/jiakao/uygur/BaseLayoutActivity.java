/*
 * Builds each screen from a shared frame holding a title, a close button and a bottom bar, with
 * the subclass layout from getContentLayoutId() inflated into the frame's content container.
 * onCreate runs prepareBeforeContent, then installs the frame, then calls loadData. The view
 * fields are therefore still null inside prepareBeforeContent, so setTitleText and hideBottomBar
 * must not be called from that hook.
 */
package cn.callalin.android.jiakao.uygur;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.callalin.android.ui.framework.activity.BaseFrameworkActivity;

public abstract class BaseLayoutActivity extends BaseFrameworkActivity {
    private TextView titleView;
    private View closeButton;
    private View bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        prepareBeforeContent();
        setContentView(createContentView());
        loadData(savedInstanceState);
    }


    /**
     * The frame is inflated without a parent and the subclass layout is attached straight to the
     * FrameLayout, so only the frame root goes to setContentView; the close button is wired to
     * closePage.
     */
    private View createContentView(){
        View root = View.inflate(this, R.layout.layout_content, null);
        FrameLayout container = (FrameLayout) root.findViewById(R.id.layout_content);
        View.inflate(this, getContentLayoutId(), container);
        bottomBar = root.findViewById(R.id.bottom_bar);
        titleView = (TextView) root.findViewById(R.id.title_txt);
        closeButton = root.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new CloseClickListener(this));
        return root;
    }

    protected void prepareBeforeContent(){}

    protected void hideBottomBar(){
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Called at the end of onCreate, after the content view has been set.
     */
    public abstract void loadData(Bundle savedInstanceState);

    public void setTitleText(CharSequence title){
        titleView.setText(title);
    }

    /**
     * Ignored; the content is set up in onCreate.
     */
    @Override
    public void setContentView(int layoutResID) {

    }

    @Override
    public void setContentView(View view){
        super.setContentView(view);
    }

    public void closePage(){
        finish();
    }

}
