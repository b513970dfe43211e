/*
 * Feeds the activity's items to a ListView, showing only each item's title in a markmain_item row.
 * Rows are recycled through a ViewHolder stored as the view tag, so a reused row only has its
 * title text replaced.
 */
package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.R;

class MarkListAdapter extends BaseAdapter {
    final MainMarkList activity;

    MarkListAdapter(MainMarkList activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Reads the live list each time, so items must be fully built before the adapter is set.
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, since items carry no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity,
                    R.layout.markmain_item, null);
            holder = new ViewHolder(this);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(activity.items.get(position).title);
        return convertView;
    }
}
