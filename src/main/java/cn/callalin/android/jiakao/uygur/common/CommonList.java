/*
 * Hosts a list screen whose layout, title, adapter, header and click handlers all come from a
 * BaseController that ControllerFactory picks from the "__list_type__" intent extra. The
 * controller is created in getContentLayoutId, so that call has to run before loadData, which
 * reads the controller without a null check. Pause, resume, destroy and activity results are
 * forwarded to the same controller, which keeps the controller's state tied to the activity's
 * lifecycle.
 */
package cn.callalin.android.jiakao.uygur.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.jiakao.uygur.BaseLayoutActivity;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.controller.list.BaseController;
import cn.callalin.android.jiakao.uygur.controller.list.ControllerFactory;

/**
 * 用来处理各种样式的列表的类
 *
 */
public class CommonList extends BaseLayoutActivity {

    /**
     * List type read from the intent, so the factory and the error toast use the same value.
     */
    private int listType;
    /**
     * Set once in getContentLayoutId and null only when the factory rejects the list type, in
     * which case the activity finishes.
     */
    private BaseController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        ListView listView = (ListView)this.findViewById(R.id.commom_list_list_view);
        Intent in = getIntent();
        // This defaults to true, so an intent without "change_title_" shows the passed "__title__"
        // instead of the controller's title.
        boolean changeTitle = in.getBooleanExtra("change_title_", true);
        String title = in.getStringExtra("__title__");
        if (changeTitle) {
            setTitleText(title);
        } else {
            setTitleText(controller.getTitle());
        }
        // The controller's own setup is timed apart from the view binding that follows.
        long startTime = System.currentTimeMillis();
        controller.onCreate();
        LogUtils.info("devtag", "onCreate: " + (System.currentTimeMillis() - startTime));

        long bindStartTime = System.currentTimeMillis();

        AdapterView.OnItemClickListener listener = controller.getItemClickListener();
        BaseAdapter adapter = controller.createAdapter();
        AdapterView.OnItemLongClickListener longClickListener = controller
                .getItemLongClickListener();
        // When the controller returns no adapter, no header or adapter is attached to the list.
        if (adapter != null) {
            View headerView = controller.getHeaderView();
            listView.setVisibility(View.VISIBLE);
            if (headerView != null) {
                // 设置headerView不允许点击
                listView.addHeaderView(headerView, null, false);
            }
            // A header added this way takes position 0, so the positions given to the click
            // listeners and the selection index below count it.
            listView.setAdapter(adapter);
        }
        if (listener != null) {
            listView.setOnItemClickListener(listener);
        }
        if (longClickListener != null) {
            listView.setOnItemLongClickListener(longClickListener);
        }
        if (!controller.isPagingEnabled()) {
            listView.setDividerHeight(0);
        }
        listView.setSelection(controller.getSelectedIndex());

        LogUtils.info("devtag", "onCreate: " + (System.currentTimeMillis() - bindStartTime));
    }
    
    @Override
    protected int getContentLayoutId() {
        // When the extra is missing, the default 1985 goes to the factory like any other type.
        listType = getIntent().getIntExtra("__list_type__", 1985);
        controller = ControllerFactory.create(listType, this, getIntent());
        if (controller == null) {
            UiUtils.postToast(CommonList.this, "\u4f20\u9012\u7684\u53c2\u6570\u975e\u6cd5:" + listType);
            finish();
            // After finish() the method returns -1 as the layout id; onPause, onResume and
            // onDestroy check for the null controller this leaves.
            return -1;
        }else {
        	return controller.getLayoutId();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause();
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if (controller != null) {
    		controller.onResume();
    	}
    }
    
    @Override
    protected void onDestroy(){
        // The controller is torn down before super.onDestroy, so its cleanup runs while the
        // activity is still alive.
        if(controller!=null){
            controller.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getStatName() {
        return controller.getTitle();
    }

}
