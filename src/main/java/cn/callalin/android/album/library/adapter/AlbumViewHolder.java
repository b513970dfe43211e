package cn.callalin.android.album.library.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View references for one row of the album list.
 */
class AlbumViewHolder {
    ImageView imageView;
    TextView nameView;
    TextView countView;
    CheckBox checkBox;
}
