/*
 * Supplies section header views for BaseAreaAdapter as TextViews inflated from the section header
 * layout. It reuses a convertView when one is given and sets the title through getSectionTitle.
 */
package cn.callalin.android.selectcity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.selectcity.model.AreaListItem;

import java.util.List;

public class SectionHeaderAdapter extends BaseAreaAdapter {
	
    @Override
	public View getSectionHeaderView(int position, View convertView, ViewGroup parent) {
		return getSectionView(position, convertView, parent);
	}

	public SectionHeaderAdapter(Context context, List<AreaListItem> items) {
		super(context, items);
	}
	
	public TextView getSectionView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			view = View.inflate(parent.getContext(), R.layout.select_city__list_section_header, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		} else {
			view = convertView;
		}

		TextView tv = (TextView) view;
		// getSectionTitle matches the argument against section indexes; inside
		// BaseAreaAdapter.getView this text is then replaced with the item's own section title.
		tv.setText(getSectionTitle(position));

		return tv;
	}
	
}
