/*
 * Shows the stored message groups in a swipe-to-refresh list. When its view is created, it wires
 * the list and refresh listeners, registers for count changes and with ApiManager, and starts a
 * fetch. ApiManager's onUpdate posts GroupsReloadTask, which stops the indicator and calls
 * loadGroups. loadGroups reads MessageDbManager and toggles the empty view; it also runs on
 * resume, on count changes, after an action URL is opened and after DeleteGroupListener deletes a
 * group. swipeContainer doubles as the flag that the view exists: it is nulled in onDestroyView,
 * and loadGroups and GroupsReloadTask skip their work while it is null.
 */
package cn.callalin.android.message.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.core.config.BaseFragment;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MessageItemUtils;
import cn.callalin.android.message.api.ApiManager;
import cn.callalin.android.message.api.MessageListener;
import cn.callalin.android.message.db.MessageDbManager;
import cn.callalin.android.message.dispatch.MessageCountListener;
import cn.callalin.android.message.dispatch.MessageCountReceiver;
import cn.callalin.android.message.entity.MessageGroupEntity;

import java.lang.ref.WeakReference;

/**
 * The messages tab: the stored groups, newest and most important first. A swipe down asks the
 * server for new messages; the list reloads when they are stored and whenever the tab resumes.
 * A tap opens the group (its action URL, or its items); a long press offers to delete it.
 */
public class GroupListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        MessageListener, MessageCountListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Package-private so GroupsReloadTask can stop its indicator; null means there is no view to
     * update.
     */
    SwipeRefreshLayout swipeContainer;
    private View emptyView;
    private final GroupListAdapter adapter = new GroupListAdapter();
    private final MessageCountReceiver countReceiver = new MessageCountReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message__group_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        emptyView = view.findViewById(R.id.empty_view);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        swipeContainer.setOnRefreshListener(this);

        // Paired with the unregister in onDestroyView, so count changes reach only a fragment that
        // has a view.
        MessageCountReceiver.register(countReceiver);
        // ApiManager holds listeners weakly; the activity keeps this fragment alive.
        ApiManager.getInstance().addListener(new WeakReference<MessageListener>(this));
        // Fetches once as the view appears, and the answer reloads the list through onUpdate.
        ApiManager.getInstance().refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageCountReceiver.unregister(countReceiver);
        // Nulling this is what makes later loadGroups calls and posted reload tasks return early.
        swipeContainer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGroups();
    }

    final void loadGroups() {
        // Callbacks can arrive after the view is gone, and then emptyView would refer to a dead
        // layout.
        if (swipeContainer == null) {
            return;
        }
        adapter.setGroups(MessageDbManager.getInstance().getGroups());
        // The empty view shows only when the freshly read list has no groups.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        ApiManager.getInstance().refresh();
    }

    /**
     * Called on the main thread when a fetch has ended, successful or not.
     */
    @Override
    public void onUpdate() {
        // The reload is posted rather than run, so it happens on the UI thread after the current
        // callback returns, and the null check in the task sees the view state at that time.
        TaskExecutor.postOnUiThread(new GroupsReloadTask(this));
    }

    @Override
    public void onCountChanged() {
        loadGroups();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageGroupEntity group = adapter.getItem(position);
        // A click is logged only for groups that name an event.
        if (StringUtils.isNotEmpty(group.getEventName())) {
            MessageItemUtils.logMessageBoxEvent(group.getEventName());
        }
        if (StringUtils.isNotEmpty(group.getActionUrl())) {
            // The group is marked read before its URL opens, and the reload afterwards drops its
            // badge.
            MessageDbManager.getInstance().markGroupRead(group.getGroupId());
            UrlDispatcher.open(group.getActionUrl());
            loadGroups();
        } else {
            Intent intent = new Intent(getActivity(), MessageItemListActivity.class);
            // With no action URL, the item list screen gets the group id under the __group_id__
            // extra.
            intent.putExtra("__group_id__", group.getGroupId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        MessageGroupEntity group = adapter.getItem(position);
        // The delete is keyed by the stored row id (getId), not by the server group id used for
        // clicks.
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.message__delete_group, group.getTitle()))
                .setPositiveButton(R.string.message__delete, new DeleteGroupListener(this, group.getId()))
                .setNegativeButton(R.string.message__cancel, null)
                .show();
        // Returning true consumes the long press, so a normal click does not also open the group.
        return true;
    }

    @Override
    public String getStatName() {
        return "消息列表";
    }
}
