/*
 * Caches one traffic-sign row's text and image views so TrafficSignViewBinder finds them only once
 * per row view.
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.widget.ImageView;
import android.widget.TextView;

public class TrafficSignViewHolder {
    public TextView indexText;
    public TextView titleText;
    public TextView countText;
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public ImageView image4;
}
