/*
 * Reloads SelectImageActivity's albums with the scanned flag set once the media scanner has
 * indexed the newly captured photo.
 */
package cn.callalin.android.album.library.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
	final SelectImageActivity activity;

	ScanCompletedListener(SelectImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScanCompleted(String path, Uri uri) {
		activity.loadAlbums(true);
	}
}
