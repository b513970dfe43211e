package cn.callalin.android.message.activity;

import android.content.DialogInterface;

import cn.callalin.android.message.db.MessageDbManager;

/**
 * Deletes a group with its items once the user confirms, then reloads the list.
 */
class DeleteGroupListener implements DialogInterface.OnClickListener {
    final GroupListFragment fragment;
    final long groupRowId;

    DeleteGroupListener(GroupListFragment fragment, long groupRowId) {
        this.fragment = fragment;
        this.groupRowId = groupRowId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MessageDbManager.getInstance().deleteGroup(groupRowId);
        fragment.loadGroups();
    }
}
