/*
 * Shows the items of one message group, named by the group id extra. Loading runs in the
 * background through LoadItemsTask and ends in showGroup on the UI thread, which rebuilds the
 * adapter each time; a count change from MessageCountReceiver reloads, an ApiManager update posts
 * ListRefreshTask, and a pull on the list asks ApiManager to refresh. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package cn.callalin.android.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.Extra;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.ActivityUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MessageItemUtils;
import cn.callalin.android.message.adapter.ItemAdapter;
import cn.callalin.android.message.api.ApiManager;
import cn.callalin.android.message.api.MessageListener;
import cn.callalin.android.message.api.data.item.ItemData;
import cn.callalin.android.message.dispatch.MessageCountListener;
import cn.callalin.android.message.dispatch.MessageCountReceiver;
import cn.callalin.android.message.entity.MessageGroupEntity;
import cn.callalin.android.message.entity.MessageItemEntity;
import cn.callalin.android.ui.widget.pulltorefresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@ContentView(resName = "message__item_list_activity")
public class MessageItemListActivity extends BaseMessageActivity implements MessageCountListener {
	/**
	 * Read by LoadItemsTask for the item query, the group lookup and marking the group read.
	 */
	@Extra("__group_id__")
	String groupId;

	/**
	 * Package-private so ListRefreshTask can reach it.
	 */
	@ViewById
	PullToRefreshListView listView;

	@ViewById
	private TextView title;

	private MessageCountReceiver presenter = new MessageCountReceiver(this);

	/**
	 * Kept in a field because ApiManager is handed only a WeakReference; this strong reference
	 * keeps the listener reachable as long as the activity is.
	 */
	private final MessageListener itemListener = new ItemDataListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessageCountReceiver.register(presenter);
		ApiManager.getInstance().addListener(new WeakReference<MessageListener>(itemListener));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageCountReceiver.unregister(presenter);
	}

	private void loadData() {
		TaskExecutor.runInBackground(new LoadItemsTask(this));
	}

	@AfterViews
	public void afterViews() {
		// Asks ApiManager to refresh, then loads what is stored without waiting for that refresh.
		ApiManager.getInstance().refresh();
		loadData();
		listView.setOnRefreshListener(new RefreshListener(this));
	}

	@Override
	public void onBackPressed() {
		ActivityUtils.finish(this);
	}

	@Click(resName = "btn_back")
	public void onClicked(View view) {
		int id = view.getId();
		if (id == R.id.btn_back) {
			ActivityUtils.finish(this);

		}
	}

	/**
	 * The title is only replaced when the group exists and has a non-empty title; otherwise the
	 * layout's text stays.
	 */
	final void showGroup(MessageGroupEntity groupEntity, List<MessageItemEntity> itemList) {
		if (groupEntity != null && StringUtils.isNotEmpty(groupEntity.getTitle())) {
			title.setText(groupEntity.getTitle());
		}

		// A new adapter is set on every load, so the list is rebuilt rather than updated in place;
		// the list view argument is passed as null.
		ItemAdapter itemAdapter = new ItemAdapter(this, null);
		itemAdapter.getItems().addAll(convertToItems(itemList));
		listView.setAdapter(itemAdapter);
	}

	/**
	 * Entities that parseItem cannot turn into ItemData are dropped, so three entities with one
	 * unparsable give two rows.
	 */
	private List<ItemData> convertToItems(List<MessageItemEntity> messages) {
		List<ItemData> items = new ArrayList<ItemData>();

		for (MessageItemEntity entity : messages) {
			ItemData data = MessageItemUtils.parseItem(entity);
			if (data != null) {
				items.add(data);
			}
		}

		return items;
	}

	@Override
	public String getStatName() {
		return "消息项列表";
	}

	@Override
	public void onCountChanged() {
		loadData();
	}

}
