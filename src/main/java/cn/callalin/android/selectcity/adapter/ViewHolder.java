/*
 * Holds a row's title view and separator line, stored as the row's tag.
 */
package cn.callalin.android.selectcity.adapter;

import android.view.View;
import android.widget.TextView;

class ViewHolder {
	
	TextView title;
	
	/** 分隔线 */
	View line;
}
