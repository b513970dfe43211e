package cn.callalin.android.album.library.activity;

import android.widget.AbsListView;

/**
 * While the grid flings, cells show only cached thumbnails (the adapter's flag passed to
 * ImageLoadHelper.display); once it stops, the visible cells are bound again and load what they
 * miss.
 */
class GridScrollListener implements AbsListView.OnScrollListener {
	final SelectImageActivity activity;

	GridScrollListener(SelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.imageAdapter.setShowCamera(scrollState == SCROLL_STATE_FLING);
		if (scrollState == SCROLL_STATE_IDLE) {
			activity.imageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
