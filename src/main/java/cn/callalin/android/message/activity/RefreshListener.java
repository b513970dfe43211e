/*
 * Registered through setOnRefreshListener on the item list; its a callback only asks ApiManager to
 * refresh and does not touch the list itself.
 */
package cn.callalin.android.message.activity;

import android.widget.ListView;

import cn.callalin.android.message.api.ApiManager;
import cn.callalin.android.ui.widget.pulltorefresh.PullToRefreshBase;
import cn.callalin.android.ui.widget.pulltorefresh.t;

class RefreshListener implements t<ListView> {
	final MessageItemListActivity activity;
	
	RefreshListener(MessageItemListActivity messageItemListActivity) {
		activity = messageItemListActivity;
	}

	@Override
	public void a(PullToRefreshBase<ListView> refreshView) {
		ApiManager.getInstance().refresh();
	}
}
