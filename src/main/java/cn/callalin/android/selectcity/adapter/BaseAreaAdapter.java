/*
 * Backs a list of AreaListItem entries in which type 0 items are section headers and all others
 * are areas. getView builds a header through the subclass's getSectionHeaderView or inflates an
 * item row, and keeps the title and separator views in a ViewHolder tag for reuse. getSectionTitle
 * caches section titles per section index.
 */
package cn.callalin.android.selectcity.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.selectcity.Area;
import cn.callalin.android.selectcity.model.AreaListItem;
import cn.callalin.android.wuhan.widget.PinnedSectionAdapter;

import java.util.List;

public abstract class BaseAreaAdapter extends BaseAdapter implements PinnedSectionAdapter {
	
	private final Context context;

	protected final List<AreaListItem> items;
	
	private SparseArray<String> sectionTitles;

	public BaseAreaAdapter(Context context, List<AreaListItem> items) {
		this.context = context;
		this.items = items;
		sectionTitles = new SparseArray<String>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Item types must be 0 or 1, since list views require every view type to be below this
		// count.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return items.get(position).getType();
	}

	@Override
	public boolean isSectionHeader(int position) {
		// 类型 0 为分组标题
		return items.get(position).getType() == 0;
	}
	
	@Override
	public int getSectionHeaderState(int position) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return items.get(position).getSectionIndex();
	}
	
	public String getSectionTitle(int position) {
		// The argument is matched against section indexes, not list positions. On a cache miss
		// every header item is scanned and any title found is cached; with no matching header,
		// null is returned.
		String title = sectionTitles.get(position);
		if(StringUtils.isEmpty(title)){
			for (AreaListItem item : items) {
				if(item.getType() == 0 && item.getSectionIndex() == position){
					title = item.getSection().getTitle();
					sectionTitles.put(position, title);
				}
			}
		}
		return title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		
		final AreaListItem item = items.get(position);
		
		// The list recycles views per view type, so a convertView's holder always matches the row
		// kind.
		if (convertView == null) {
			holder = new ViewHolder();
			if (item.getType() == 0) {
				view = getSectionHeaderView(position, null, parent);
            	// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, given as AbsListView layout params
            	// for a list child.
            	view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
				holder.title = (TextView) view;
			} else {
				view = View.inflate(context, R.layout.select_city__list_item, null);
				holder.title = (TextView) view.findViewById(R.id.item_title);
				holder.line = view.findViewById(R.id.line);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		
		if (item.getType() == 0) {
			holder.title.setText(items.get(position).getSection().getTitle());
		}else{
			final Area area = items.get(position).getArea();
			holder.title.setText(area.getAreaName());
			// The separator is hidden when the next item is a header and stays on the last item.
			// Example: for H0, A, B, H1, C, lines show under A and C only.
			if(position != getCount() - 1 && items.get(position + 1).getType() == 0){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
		}
		
		return view;
	}

}
