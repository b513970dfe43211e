/*
 * Caches the views of one grid cell so that getView does not look them up again. reset returns a
 * reused cell to a neutral state before it is rebound: no check listener, no tint and the default
 * image.
 */
package cn.callalin.android.album.library.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.callalin.android.framework.core.R;

class ImageViewHolder {

    final ImageGridAdapter adapter;

    public View checkBoxLayout;
    public CheckBox checkBox;
    public View bgView;
    public ImageView imageView;

    ImageViewHolder(ImageGridAdapter adapter, View itemView) {
        this.adapter = adapter;
        checkBox = (CheckBox) itemView
                .findViewById(R.id.check_box);
        bgView = itemView.findViewById(R.id.view_bg);
        checkBoxLayout = itemView.findViewById(R.id.layout_check_box);
        imageView = (ImageView) itemView.findViewById(R.id.imageview);
    }

    public void reset() {
        checkBox.setOnCheckedChangeListener(null);
        bgView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setImageResource(R.drawable.album__default_item_image);
    }

    /**
     * Fires whatever check listener is attached, which is why getView calls it only after reset.
     */
    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }
}
