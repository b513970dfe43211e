/*
 * Feeds the friends list, where each entry's type picks its row: 0 is a friend with nickname,
 * avatar and an optional divider, 1 is a letter divider showing the entry's pinyin, and 2 is a
 * fixed new-friends entry. A recycled row is reused only when its tag holds the holder class the
 * needed layout uses; otherwise the layout is inflated and a new holder is stored as its tag.
 * Clicking a friend row opens a private chat through FriendItemClickListener, and clicking the
 * new-friends row opens the nearby screen.
 */
package cn.callalin.android.message.friend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.ImageLoaderUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.friend.model.FollowUserJsonData;

import java.util.List;

public class FriendAdapter extends BaseAdapter {
    /**
     * Held by reference from setFriends and not copied, so callers must call notifyDataSetChanged
     * after changing it.
     */
    private List<FollowUserJsonData> friends;

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(friends) ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public void setFriends(List<FollowUserJsonData> friends) {
        this.friends = friends;
    }

    public FollowUserJsonData getFriend(int position) {
        // Returns null when the list is null or empty; otherwise the position must be in range.
        return CollectionUtils.isEmpty(friends) ? null : friends.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for an empty list; getView has no case for -1 and returns the recycled view
        // unchanged.
        return CollectionUtils.isEmpty(friends) ? -1 : friends.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                ItemHolder holder;
                // Friend rows and the new-friends row both use ItemHolder with the same layout, so
                // a view from either kind can be reused for the other.
                if (view != null && view.getTag() instanceof ItemHolder) {
                    holder = (ItemHolder) view.getTag();
                } else {
                    view = View.inflate(TaskExecutor.getContext(), R.layout.message__friends_item, null);
                    holder = new ItemHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.title);
                    holder.iconView = (ImageView) view.findViewById(R.id.icon);
                    holder.dividerView = view.findViewById(R.id.divider);
                    view.setTag(holder);
                }

                holder.titleView.setText(getFriend(position).getNickname());
                ImageLoaderUtils.getImageLoader().displayImage(getFriend(position).getAvatar(), holder.iconView);
                // The divider visibility is set on every bind, both ways, because a recycled row
                // may still carry the previous entry's visibility.
                if (!getFriend(position).isHasDivider()) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }

                // A new listener is made on each bind to capture the current position, replacing
                // the one left by any earlier binding of this view.
                view.setOnClickListener(new FriendItemClickListener(this, position));
                break;
            }
            case 1: {
                DividerHolder holder;
                if (view != null && view.getTag() instanceof DividerHolder) {
                    holder = (DividerHolder) view.getTag();
                } else {
                    view = View.inflate(TaskExecutor.getContext(), R.layout.message__friends_divider, null);
                    holder = new DividerHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.title);
                    view.setTag(holder);
                }

                // The divider's title is the entry's whole pinyin value.
                holder.titleView.setText(getFriend(position).getPinyin());
                break;
            }
            case 2: {
                ItemHolder holder;
                if (view != null && view.getTag() instanceof ItemHolder) {
                    holder = (ItemHolder) view.getTag();
                } else {
                    view = View.inflate(TaskExecutor.getContext(), R.layout.message__friends_item, null);
                    holder = new ItemHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.title);
                    holder.iconView = (ImageView) view.findViewById(R.id.icon);
                    holder.dividerView = view.findViewById(R.id.divider);
                    view.setTag(holder);
                }

                holder.titleView.setText(R.string.message__new_friends);
                holder.iconView.setImageResource(R.drawable.message__new_friends);
                // Hidden explicitly because the recycled view may come from a friend row whose
                // divider was visible.
                holder.dividerView.setVisibility(View.GONE);
                view.setOnClickListener(new NewFriendsClickListener(this));
                break;
            }
        }

        return view;
    }
}
