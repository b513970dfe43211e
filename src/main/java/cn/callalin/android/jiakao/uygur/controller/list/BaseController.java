/*
 * Holds the CommonList and its launch Intent for list controllers and gives every screen hook a
 * default: the common_list layout, empty lifecycle and result callbacks, no item listeners, paging
 * enabled and a selected index of -1. Subclasses must provide createAdapter and getTitle.
 */
package cn.callalin.android.jiakao.uygur.controller.list;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.common.CommonList;

public abstract class BaseController {

    public Intent intent;
    public CommonList list;

    public BaseController(CommonList list, Intent intent) {
        this.list = list;
        this.intent = intent;
    }

    public int getLayoutId() {
        return R.layout.common_list;
    }

    public abstract BaseAdapter createAdapter();

    public void onCreate() {
    }

    ;

    public void onResume() {

    }

    ;

    public void onPause() {

    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

    }

    /**
     * Stays null unless a subclass assigns it, and getHeaderView returns it unchanged.
     */
    protected View headerView;

    public void onDestroy() {
    }

    public abstract String getTitle();

    public AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }

    public AdapterView.OnItemLongClickListener getItemLongClickListener() {
        return null;
    }

    public View getHeaderView() {
        return headerView;
    }

    public boolean isPagingEnabled() {
        return true;
    }

    public int getSelectedIndex() {
        return -1;
    };
}
