/*
 * Holds the child views of one inflated nearby row. getView finds them once and reuses them
 * through the row's tag.
 */
package cn.callalin.android.message.friend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView topicCount;
    View topicCountLayout;
    ImageView avatar;
    TextView nameView;
    ImageView genderIcon;
    TextView distanceView;
    ImageView topicIcon;
    TextView topicContent;
    ImageView focusButton;
    ImageView focusedIcon;
}
