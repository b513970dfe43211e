/*
 * Gives BaseController a shared list of ListItemData rows. onCreate runs the subclass's onLoadData
 * to fill items, and createAdapter wraps that same list in a CommonListAdapter, so in-place edits
 * to rows appear once adapter.notifyDataSetChanged runs.
 */
package cn.callalin.android.jiakao.uygur.controller.list;

import android.content.Intent;
import android.widget.BaseAdapter;

import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.common.adapter.CommonListAdapter;
import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

import java.util.LinkedList;
import java.util.List;

public abstract class ListController extends BaseController {

    protected CommonListAdapter adapter;
    protected List<ListItemData> items = new LinkedList<ListItemData>();
    protected boolean multiSelect;

    public ListController(CommonList list, Intent intent) {
        super(list, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onLoadData();
    }

    @Override
    public BaseAdapter createAdapter() {
        adapter = new CommonListAdapter(list, items);
        adapter.setCompactMode(multiSelect);
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public String getTitlePrefix() {
        return "驾考首页-" + AppHelper.getKemuStyle().getKemuName();
    }

    /**
     * For example, with kemu name K and title "我的错题", buildTitle("子项") yields "驾考首页-K-我的错题-子项",
     * which is the event name the click listeners log.
     */
    public String buildTitle(String suffix) {
        return getTitlePrefix() + "-" + this.getTitle() + "-" + suffix;
    }

    protected abstract void onLoadData();

    @Override
    public abstract String getTitle();
}
