/*
 * List adapter that shows fixed header views, then the data items, then fixed footer views in one
 * ListView. A position is resolved by subtracting the header count and then the item count.
 * Headers and footers return their stored ListItem view and data, while content rows go through
 * createItemView and bindItemView and get real view types.
 */
package cn.callalin.android.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.callalin.android.core.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有HeaderView和FooterView的ListView适配器
 *
 */
public abstract class HeaderFooterAdapter<T> extends BaseItemAdapter<T> {
	protected List<ListItem> headers = new ArrayList<>();
	protected List<ListItem> footers = new ArrayList<>();

	protected ListView listView;

	public HeaderFooterAdapter(Context context, ListView listView) {
		super(context);
		this.listView = listView;
	}

	/**
	 * 获取headerView的个数
	 */
	public int getHeaderCount() {
		return headers.size();
	}

	/**
	 * 获取FooterView的个数
	 */
	public int getFooterCount() {
		return footers.size();
	}

	/**
	 * <p>
	 * 返回指定位置上的viewType
	 * </p>
	 * <p>
	 * 不含HeaderView和FooterView
	 * </p>
	 *
	 * @param position 相对items列表的position，即第一个数据项的position为0。
	 * @return 返回值必须介于0与 getContentViewTypeCount() -1之间。
	 */
	protected int getContentViewType(int position) {
		return 0;
	}

	/**
	 * <p>
	 * 不含HeaderView和FooterView
	 * </p>
	 */
	public int getContentViewTypeCount() {
		return 1;
	}

	@Override
	public int getCount() {
		// With 2 headers, 3 items and 1 footer the count is 6: positions 0–1 are headers, 2–4 are
		// items and 5 is the footer.
		return items.size() + getFooterCount() + getHeaderCount();
	}

	@Override
	public Object getItem(int position) {
		int headerCount = getHeaderCount();
		if (position < headerCount) {
			return headers.get(position).data;
		} else {
			position -= headerCount;
			int itemCount = 0;
			if (CollectionUtils.isNotEmpty(items)) {
				itemCount = items.size();
				if (position < itemCount) {
					return items.get(position);
				}
			}
			// When items is empty, itemCount stays 0 and the position maps straight into footers;
			// a position past the end throws.
			return footers.get(position - itemCount).data;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		int headerCount = getHeaderCount();
		if (items != null && position >= headerCount) {
			position -= headerCount;
			if (position < items.size()) {
				return getContentViewType(position);
			}
		}
		// Headers and footers report ITEM_VIEW_TYPE_IGNORE so the ListView never recycles them
		// into content rows.
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public int getViewTypeCount() {
		return getContentViewTypeCount() + 1;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		int headerCount = getHeaderCount();
		if (position < headerCount) {
			// Header and footer views are returned as stored and the recycled view is ignored, so
			// each stored view can appear at only one position.
			return headers.get(position).view;
		} else {
			position -= headerCount;
			int itemCount = 0;
			if (CollectionUtils.isNotEmpty(items)) {
				itemCount = items.size();
				if (position < itemCount) {
					if (itemView == null) {
						itemView = createItemView(position, parent);
					}
					bindItemView(position, items.get(position), itemView);
					return itemView;
				}
			}
			return footers.get(position - itemCount).view;
		}
	}

}
