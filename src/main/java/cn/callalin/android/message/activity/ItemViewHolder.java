/*
 * Plain holder for the views of one message row, with no behavior of its own.
 */
package cn.callalin.android.message.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	ImageView imageView;
	TextView titleView;
	TextView timeView;
	TextView nameView;
	TextView contentView;
	View container;
}
