/*
 * Loads the album list and every image off the UI thread, then hands both to UpdateAlbumsRunnable
 * on the UI thread. The scanned flag is carried through unchanged to the image adapter.
 */
package cn.callalin.android.album.library.activity;

import cn.callalin.android.album.library.loader.DisplayUtils;
import cn.callalin.android.album.library.model.AlbumItem;
import cn.callalin.android.album.library.model.ImageData;

import java.util.List;

class LoadAlbumsThread extends Thread {
	final SelectImageActivity activity;
	final boolean scanned;
	
	LoadAlbumsThread(SelectImageActivity activity, boolean scanned) {
		this.activity = activity;
		this.scanned = scanned;
	}
	
	@Override
	public void run() {
		List<AlbumItem> albums = DisplayUtils.getAlbums(this.activity);
		List<ImageData> images = DisplayUtils.getAllImages(this.activity);
		// Synthetic "all images" album with id -1, which SelectImageActivity.onItemClick treats as
		// "query everything"; its cover is the first image, the newest since queryImages sorts by
		// id descending, or "All" when there are none.
		AlbumItem allMedia = new AlbumItem(-1, "全部", 0, images.size() > 0 ? (images.get(0)).getPath() : "All");
		
		allMedia.setCount(images.size());
		// Inserted at index 0 so it is listed above the real buckets.
		albums.add(0, allMedia);
		
		activity.runOnUiThread(new UpdateAlbumsRunnable(this, albums, images));
	}
}
