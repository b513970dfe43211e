package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.JApplication;

class MarkListAdapter2 extends BaseAdapter {

    final MarkListPreview preview;

    MarkListAdapter2(MarkListPreview paramMarkListPreview) {
        preview = paramMarkListPreview;
    }

    @Override
    public int getCount() {
        return preview.items.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return preview.items.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        // The position is used as the row id, so an id stays stable only while items keep their
        // order.
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ViewHolder2 holder = null;
        if (paramView == null) {
            paramView = View.inflate(preview, 2130903159, null);
            holder = new ViewHolder2(this);
            holder.icon = (ImageView) paramView.findViewById(2131558814);
            holder.title = (TextView) paramView.findViewById(2131558609);
            paramView.setTag(holder);
        }
        // The holder is always read back from the tag, which covers both freshly inflated and
        // recycled rows.
        holder = (ViewHolder2) paramView.getTag();
        MarkListItem localMarkListItem = preview.items.get(paramInt);
        // Icon and title are set on every call because a recycled row still shows the previous
        // item.
        holder.icon.setImageDrawable(JApplication.getInstance().getAssetDrawable(localMarkListItem.path, false));
        holder.title.setText(localMarkListItem.title);
        return paramView;
    }
}
