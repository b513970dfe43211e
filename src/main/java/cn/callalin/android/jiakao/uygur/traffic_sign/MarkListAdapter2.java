package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.JApplication;

class MarkListAdapter2 extends BaseAdapter {

    final MarkListPreview preview;

    MarkListAdapter2(MarkListPreview preview) {
        this.preview = preview;
    }

    @Override
    public int getCount() {
        return preview.items.size();
    }

    @Override
    public Object getItem(int position) {
        return preview.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so an id stays stable only while items keep their
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            convertView = View.inflate(preview, 2130903159, null);
            holder = new ViewHolder2(this);
            holder.icon = (ImageView) convertView.findViewById(2131558814);
            holder.title = (TextView) convertView.findViewById(2131558609);
            convertView.setTag(holder);
        }
        // The holder is always read back from the tag, which covers both freshly inflated and
        // recycled rows.
        holder = (ViewHolder2) convertView.getTag();
        MarkListItem item = preview.items.get(position);
        // Icon and title are set on every call because a recycled row still shows the previous
        // item.
        holder.icon.setImageDrawable(JApplication.getInstance().getAssetDrawable(item.path, false));
        holder.title.setText(item.title);
        return convertView;
    }
}
