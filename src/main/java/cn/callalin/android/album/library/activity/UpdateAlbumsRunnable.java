/*
 * Applies a finished album load on the UI thread: it fills the album list, replaces the grid
 * images using the thread's scanned flag, and refreshes the "selected/max" counter.
 */
package cn.callalin.android.album.library.activity;

import java.util.List;

class UpdateAlbumsRunnable implements Runnable {
	final LoadAlbumsThread task;
	final List albums;
	final List images;

	UpdateAlbumsRunnable(LoadAlbumsThread task, List albums, List images) {
		this.task = task;
		this.albums = albums;
		this.images = images;
	}
	
	@Override
	public void run() {
		task.activity.albumAdapter.addAlbums(albums);
		task.activity.imageAdapter.setImages(images, task.scanned);
		task.activity.countText.setText(task.activity.imageAdapter.getSelectedImages().size() + "/" + task.activity.maxCount);
	}
}
