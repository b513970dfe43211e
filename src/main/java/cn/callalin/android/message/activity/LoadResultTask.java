/*
 * Carries the loaded group and items from LoadItemsTask to showGroup on the UI thread; showGroup
 * accepts a null entity and keeps the current title then.
 */
package cn.callalin.android.message.activity;

import cn.callalin.android.message.entity.MessageGroupEntity;

import java.util.List;

class LoadResultTask implements Runnable {
	final List items;
	final MessageGroupEntity entity;
	final LoadItemsTask parent;

	LoadResultTask(LoadItemsTask loadItemsTask, MessageGroupEntity messageGroupEntity, List itemList) {
		parent = loadItemsTask;
		entity = messageGroupEntity;
		items = itemList;
	}

	@Override
	public void run() {
		parent.activity.showGroup(entity, items);
	}
}
