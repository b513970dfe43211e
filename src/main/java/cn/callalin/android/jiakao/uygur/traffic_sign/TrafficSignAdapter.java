package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.controller.list.impl.TrafficSignEntry;
import cn.callalin.android.jiakao.uygur.controller.list.impl.TrafficSignViewHolder;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;

import java.util.List;

/**
 * Shows each sign category with its number, title, subtitle, question count and four thumbnail
 * images.
 */
class TrafficSignAdapter extends BaseAdapter {
    private Context context;
    private List<TrafficSignEntry> items;

    public TrafficSignAdapter(Context context, List<TrafficSignEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSign(position);
    }

    public TrafficSignEntry getSign(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so click handling has to rely on the position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrafficSignViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.jiaokao__traffic_signs_item, null);
            holder = new TrafficSignViewHolder();
            holder.indexText = (TextView) convertView.findViewById(R.id.sign_index);
            holder.titleText = (TextView) convertView.findViewById(R.id.sign_title);
            holder.countText = (TextView) convertView.findViewById(R.id.sign_count);
            holder.image1 = (ImageView) convertView.findViewById(R.id.sign_img1);
            holder.image2 = (ImageView) convertView.findViewById(R.id.sign_img2);
            holder.image3 = (ImageView) convertView.findViewById(R.id.sign_img3);
            holder.image4 = (ImageView) convertView.findViewById(R.id.sign_img4);
            convertView.setTag(holder);
        } else {
            holder = (TrafficSignViewHolder) convertView.getTag();
        }
        TrafficSignEntry sign = items.get(position);
        // Zero-pad the displayed one-based number to two digits
        String index = position >= 9 ? "" : "0";
        // Position 0 shows "01." and position 9 shows "10.". From position 99 on, the number grows
        // to three digits.
        holder.indexText.setText(index + (position + 1) + "." + sign.title);
        holder.titleText.setText(sign.subtitle);
        // The count is followed directly by a string resource, with no space added here.
        holder.countText.setText(sign.questionCount + SpanUtils.getStringById(2131099781));
        // Thumbnails are always 1.webp through 4.webp in the image folder. They are reloaded on
        // every call because rows are recycled, so the folder must hold all four.
        holder.image1.setImageDrawable(JApplication.getInstance().getAssetDrawable(sign.imageFolder + "/1.webp", false));
        holder.image2.setImageDrawable(JApplication.getInstance().getAssetDrawable(sign.imageFolder + "/2.webp", false));
        holder.image3.setImageDrawable(JApplication.getInstance().getAssetDrawable(sign.imageFolder + "/3.webp", false));
        holder.image4.setImageDrawable(JApplication.getInstance().getAssetDrawable(sign.imageFolder + "/4.webp", false));
        return convertView;
    }
}
