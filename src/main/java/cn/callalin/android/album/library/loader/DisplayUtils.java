/*
 * Reads albums and images from the MediaStore external image table, leaving out rows whose files
 * no longer exist on disk. getAlbums groups rows into one AlbumItem per bucket, while getAllImages
 * and getImagesInBucket share queryImages and differ only in the where clause. Results are plain
 * lists built on the calling thread, and the cursors are closed before returning.
 */
package cn.callalin.android.album.library.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import cn.callalin.android.album.library.model.AlbumItem;
import cn.callalin.android.album.library.model.ColumnIndexes;
import cn.callalin.android.album.library.model.ImageData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DisplayUtils {

	public static long getMaxCacheSize() {
		// One eighth of the heap limit; for example, a 256 MB limit gives a 32 MB cache budget.
		return Runtime.getRuntime().maxMemory() / 8;
	}

	public static List<AlbumItem> getAlbums(Context context) {
		final String[] projection = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// Rows come back sorted by bucket id, so each bucket's images are contiguous and the loop
		// below can group them in one pass.
		final Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.BUCKET_ID + ", bucket_id DESC");
		List<AlbumItem> albums = new ArrayList<AlbumItem>();
		// A null cursor, or one with no rows, yields an empty list.
		if (cursor != null) {
			long bucketId = 0;
			AlbumItem album = null;
			int imageCount = 0;
			while (cursor.moveToNext()) {
				int imageId = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Images.Media._ID));
				String imagePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				// Rows whose file is gone are skipped before grouping, so they neither count nor
				// become a cover.
				if (!new File(imagePath).exists()) {
					continue;
				}
				long id = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
				String name = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				// A change of bucket id closes the previous album with its count and starts a new
				// one. The first existing image of a bucket supplies the album's id and cover. For
				// example, rows in buckets A, A, B give A with count 2 and B with count 1.
				if (bucketId != id) {
					if (album != null) {
						album.setCount(imageCount);
						albums.add(album);
					}
					bucketId = id;
					album = new AlbumItem();
					album.setId( imageId);
					album.setBucketId( id);
					album.setName( name);
					album.setCount( 0);
					album.setCoverPath( imagePath);
					imageCount = 0;
				}
				imageCount++;
			}
			// The last bucket has no following change of id, so it is flushed here.
			if (album != null) {
				album.setCount( imageCount);
				albums.add(album);
			}
			cursor.close();
		}
		return albums;
	}

	public static List<ImageData> getImagesInBucket(Context context,
			long bucketId) {
		// Builds the where clause by appending the numeric id, for example "bucket_id=42".
		return queryImages(context, MediaStore.MediaColumns.BUCKET_ID + "="
				+ bucketId);
	}

	public static List<ImageData> getAllImages(Context context) {
		return queryImages(context, null);
	}

	private static List<ImageData> queryImages(Context context, String sql) {
		String[] projection;
		// Width and height columns are requested only from API 16 on; on older versions those
		// fields stay unset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			projection = new String[] { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA,
					MediaStore.Images.ImageColumns.WIDTH,
					MediaStore.Images.ImageColumns.HEIGHT,
					MediaStore.Images.ImageColumns.ORIENTATION,
					MediaStore.Images.ImageColumns.SIZE,
					MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
		} else {
			projection = new String[] { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA,
					MediaStore.Images.ImageColumns.ORIENTATION,
					MediaStore.Images.ImageColumns.SIZE,
					MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
		}
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, sql,
				null, MediaStore.Images.Media._ID + " DESC");

		List<ImageData> images = new ArrayList<ImageData>();
		if (cursor != null) {
			ColumnIndexes columnIndexes = null;
			while (cursor.moveToNext()) {
				// Column positions are looked up once, on the first row, and reused for every
				// later row.
				if (columnIndexes == null) {
					columnIndexes = new ColumnIndexes();
					columnIndexes.idIndex = cursor
							.getColumnIndex(MediaStore.Images.Media._ID);
					columnIndexes.dataIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						columnIndexes.widthIndex = cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
						columnIndexes.heightIndex = cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
					}
					columnIndexes.orientationIndex = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
					columnIndexes.sizeIndex = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
				}

				String imagePath = cursor.getString(columnIndexes.dataIndex);
				File file = new File(imagePath);
				// Missing or empty files are left out, so the list can be shorter than the cursor.
				if (file.exists() && file.length() > 0) {
					ImageData im = new ImageData();
					im.setId(cursor.getLong(columnIndexes.idIndex));
					im.setPath(imagePath);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						im.setWidth(cursor.getInt(columnIndexes.widthIndex));
						im.setHeight(cursor.getInt(columnIndexes.heightIndex));
					}
					im.setOrientation(cursor.getInt(columnIndexes.orientationIndex));
					im.setSize(cursor.getLong(columnIndexes.sizeIndex));
					images.add(im);
				}
			}
			cursor.close();
		}
		return images;
	}

	public static int[] getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

}
