/*
 * Binds stored message groups to list rows, reusing inflated rows through a tag holder. Each row
 * shows the title, the description, the update time as month-day hour:minute, and an unread badge
 * that appears only for a positive count. The icon goes one of two ways. If MessageItemUtils has a
 * manager, an ImageLoadTask runs on TaskExecutor and can resolve a better icon from the group id.
 * Otherwise the group's own icon URL is displayed at once through AvatarLoader and
 * ImageDisplayTask.
 */
package cn.callalin.android.message.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.DateUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MessageItemUtils;
import cn.callalin.android.message.entity.MessageGroupEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the message groups: icon, title, last update time, description and the unread count.
 */
class GroupListAdapter extends BaseAdapter {
    /**
     * One option set is shared by every row, so icons are cached in memory and on disk across
     * rebinds.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    private List<MessageGroupEntity> groups = new ArrayList<MessageGroupEntity>();

    void setGroups(List<MessageGroupEntity> groups) {
        // The given list replaces the current one as is, and notifyDataSetChanged makes the list
        // view redraw from it.
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public MessageGroupEntity getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id names a row only until the list is next replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A new row is inflated only when there is no recycled view; its child views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.message__group_list_item, null);
            holder = new ItemViewHolder();
            holder.container = convertView;
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.nameView = (TextView) convertView.findViewById(R.id.badge_count);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        MessageGroupEntity group = getItem(position);
        holder.titleView.setText(group.getTitle());
        holder.contentView.setText(group.getDescription());
        // For example, a stored time of 1 March at 14:05 shows as 03-01 14:05.
        holder.timeView.setText(DateUtils.format(new Date(group.getLastUpdateTime()), "MM-dd HH:mm"));
        holder.nameView.setText(String.valueOf(group.getCount()));
        // A count of 0 or below hides the badge instead of showing a zero.
        holder.nameView.setVisibility(group.getCount() > 0 ? View.VISIBLE : View.GONE);

        // The view is held weakly, so a pending icon load does not keep a scrolled-away or
        // destroyed row alive.
        WeakReference<ImageView> iconRef = new WeakReference<ImageView>(holder.imageView);
        if (MessageItemUtils.getManager() != null) {
            // An installed route resolver may know a better icon for the group.
            TaskExecutor.execute(new ImageLoadTask(this, group.getGroupId(), group.getIconUrl(), iconRef, options));
        } else {
            // This runs on the calling thread, which is the UI thread inside getView.
            new ImageDisplayTask(new AvatarLoader(group.getIconUrl(), iconRef, options)).run();
        }
        return convertView;
    }
}
