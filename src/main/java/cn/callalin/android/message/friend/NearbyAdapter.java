/*
 * Binds a list of nearby users to list rows, reusing inflated rows through a ViewHolder stored as
 * each row's tag. Each bind fills avatar, name, gender, distance, latest topic and follow state.
 * It also attaches a profile click listener and a follow click listener, which sends its request
 * through the shared FollowApi. setItems only swaps the list reference, so rows rebind only after
 * notifyDataSetChanged is called.
 */
package cn.callalin.android.message.friend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.ImageLoaderUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.api.data.nearby.NearbyItem;
import cn.callalin.android.message.friend.api.FollowApi;
import cn.callalin.android.core.config.TaskExecutor;

import java.util.List;

public class NearbyAdapter extends BaseAdapter {

    /**
     * One client shared by every row's follow callback.
     */
    FollowApi followApi = new FollowApi();

    private List<NearbyItem> items;

    @Override
    public Object getItem(int position) {
        return getNearbyItem(position);
    }

    public void setItems(List<NearbyItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    public NearbyItem getNearbyItem(int position) {
        // Returns null for a null or empty list; a position past the end still throws from
        // List.get.
        return CollectionUtils.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when setItems changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row: inflate it and look up each child once, so later
        // reuse only reads the tag.
        if (convertView == null) {
            convertView = View.inflate(TaskExecutor.getContext(), R.layout.message__add_friends_item, null);
            holder = new ViewHolder();
            holder.topicCount = (TextView) convertView.findViewById(R.id.topic_number);
            holder.topicCountLayout = convertView.findViewById(R.id.topic_number_layout);
            holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.gender);
            holder.distanceView = (TextView) convertView.findViewById(R.id.distance);
            holder.topicIcon = (ImageView) convertView.findViewById(R.id.topic_icon);
            holder.topicContent = (TextView) convertView.findViewById(R.id.topic_content);
            holder.focusButton = (ImageView) convertView.findViewById(R.id.focus);
            holder.focusedIcon = (ImageView) convertView.findViewById(R.id.focused);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are replaced on every bind because a recycled row may now show another
        // position. The profile listener keeps only the position and looks the item up when
        // clicked.
        convertView.setOnClickListener(new ProfileClickListener(this, position));
        final NearbyItem item = getNearbyItem(position);
        // Each branch sets visibility explicitly because a recycled row keeps whatever the
        // previous item left.
        if (item.getTopicCount() > 0) {
            holder.topicCountLayout.setVisibility(View.VISIBLE);
            holder.topicCount.setText(String.valueOf(item.getTopicCount()));
        } else {
            holder.topicCountLayout.setVisibility(View.GONE);
        }
        ImageLoaderUtils.getImageLoader().displayImage(item.getUser().getAvatar(), holder.avatar);
        holder.nameView.setText(item.getUser().getName());
        // Only the exact strings "Male" and "Female" show an icon; any other value, including
        // null, hides it.
        if ("Male".equals(item.getUser().getGender())) {
            holder.genderIcon.setImageResource(R.drawable.message__boy);
            holder.genderIcon.setVisibility(View.VISIBLE);
        } else if ("Female".equals(item.getUser().getGender())) {
            holder.genderIcon.setImageResource(R.drawable.message__girl);
            holder.genderIcon.setVisibility(View.VISIBLE);
        } else {
            holder.genderIcon.setVisibility(View.GONE);
        }
        float distance = item.getDistance();
        if (distance > 0) {
            holder.distanceView.setVisibility(View.VISIBLE);
            String disStr;
            // Above 1000 the value is divided by 1000 and shown with two decimals, e.g. 1534 gives
            // "1.53". Up to and including 1000 it is truncated after adding 1, e.g. 12.3 gives 13
            // and 1000 gives 1001.
            if (distance > 1000) {
                disStr = convertView.getContext().getString(R.string.message__distance_k_mile,
                        String.format("%.2f", distance / 1000));
            } else {
                disStr = convertView.getContext().getString(R.string.message__distance_mile, String.valueOf(
                        (int) (distance + 1)
                ));
            }
            holder.distanceView.setText(disStr);
        } else {
            // A distance of zero or below hides the view.
            holder.distanceView.setVisibility(View.GONE);
        }
        // Image and title are checked separately, so a topic with a title but no image shows only
        // the text.
        if (item.getNewTopic() != null && !StringUtils.isEmpty(item.getNewTopic().getImageUrl())) {
            ImageLoaderUtils.getImageLoader().displayImage(item.getNewTopic().getImageUrl(), holder.topicIcon);
            holder.topicIcon.setVisibility(View.VISIBLE);
        } else {
            holder.topicIcon.setVisibility(View.GONE);
        }
        if (item.getNewTopic() != null && !StringUtils.isEmpty(item.getNewTopic().getTitle())) {
            holder.topicContent.setVisibility(View.VISIBLE);
            holder.topicContent.setText(item.getNewTopic().getTitle());
        } else {
            holder.topicContent.setVisibility(View.GONE);
        }
        final View followButton = holder.focusButton;
        final View followedView = holder.focusedIcon;
        // Status 1 means followed; any other value shows the follow button.
        if (item.getUser().getFollowStatus() == 1) {
            followButton.setVisibility(View.GONE);
            followedView.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followedView.setVisibility(View.GONE);
        }
        // The listener captures this item and this row's two views, which the follow callback
        // updates on success.
        followButton.setOnClickListener(new FollowClickListener(this, item, followButton, followedView));

        return convertView;
    }

}
