/*
 * Fills a traffic_sign_entry_item row from one TrafficSignEntry: a numbered title, the subtitle,
 * the question count followed by the R.string.zong text, and four preview images read from the
 * entry's imageFolder as 1.webp to 4.webp.
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.common.adapter.ItemViewCallback;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;

class TrafficSignViewBinder implements ItemViewCallback<TrafficSignEntry> {

    private final TrafficSignListController owner;

    TrafficSignViewBinder(TrafficSignListController owner) {
        this.owner = owner;
    }

    @Override
    public void bindView(View view, TrafficSignEntry store, int index) {
        // Child views are looked up once per row view and cached in its tag, so a reused view
        // skips the findViewById calls.
        TrafficSignViewHolder holder = (TrafficSignViewHolder) view.getTag();
        if (holder == null) {
            holder = new TrafficSignViewHolder();
            holder.indexText = (TextView) view.findViewById(R.id.index_text);
            holder.titleText = (TextView) view.findViewById(R.id.title_text);
            holder.countText = (TextView) view.findViewById(R.id.count_text);
            holder.image1 = (ImageView) view.findViewById(R.id.img1);
            holder.image2 = (ImageView) view.findViewById(R.id.img2);
            holder.image3 = (ImageView) view.findViewById(R.id.img3);
            holder.image4 = (ImageView) view.findViewById(R.id.img4);
            view.setTag(holder);
        }
        // Pads the 1-based number to two digits: index 0 shows "01.", index 8 shows "09.", and
        // index 9 shows "10." with no pad.
        String zero = "0";
        if (index >= 9) {
            zero = "";
        }
        holder.indexText.setText(zero + (index + 1) + "." + store.title);
        holder.titleText.setText(store.subtitle);
        holder.countText.setText(store.questionCount
                + SpanUtils.getStringById(R.string.zong));
        // Each image is found by a fixed name inside imageFolder, for example
        // "traffic_mark_summary/c/1.webp".
        holder.image1.setImageDrawable(JApplication.getInstance().getAssetDrawable(store.imageFolder + "/1.webp", false));
        holder.image2.setImageDrawable(JApplication.getInstance().getAssetDrawable(store.imageFolder + "/2.webp", false));
        holder.image3.setImageDrawable(JApplication.getInstance().getAssetDrawable(store.imageFolder + "/3.webp", false));
        holder.image4.setImageDrawable(JApplication.getInstance().getAssetDrawable(store.imageFolder + "/4.webp", false));
    }
}
