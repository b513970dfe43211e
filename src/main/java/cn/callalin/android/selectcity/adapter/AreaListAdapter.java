/*
 * Turns off the pinned-section part of BaseAreaAdapter. No position reports as a header, every
 * position maps to section 0, and the header state and header view are 0 and null.
 */
package cn.callalin.android.selectcity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.callalin.android.selectcity.model.AreaListItem;

import java.util.List;

public class AreaListAdapter extends BaseAreaAdapter {

	public AreaListAdapter(Context context, List<AreaListItem> items) {
		super(context, items);
	}

	@Override
	public int getSectionHeaderState(int position) {
		return 0;
	}

	@Override
	public View getSectionHeaderView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isSectionHeader(int position) {
		return false;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

}
