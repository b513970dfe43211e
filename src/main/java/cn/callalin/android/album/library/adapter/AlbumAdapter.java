/*
 * Feeds a list view with album rows that show a name, an image count and a cover thumbnail.
 * getView reuses row views through an AlbumViewHolder kept in the view tag and fills in the text.
 * It then takes the cover bitmap from bitmapCache or starts a ThumbnailLoadThread for it.
 * addAlbums replaces the list and refreshes the view, and clearCache empties the bitmap map.
 */
package cn.callalin.android.album.library.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.album.library.model.AlbumItem;
import cn.callalin.android.framework.core.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Cover bitmaps keyed by cover path; getView only reads this map, and it is package-visible so
     * other classes in this package can reach it.
     */
    Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    @Override
    public Object getItem(int i) {
        return getAlbum(i);
    }

    private List<AlbumItem> albums = new ArrayList<AlbumItem>();

    public AlbumAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the current list, so a reload after a capture does not list every album twice.
     */
    public void addAlbums(List<AlbumItem> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    public AlbumItem getAlbum(int index) {
        return albums.get(index);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change when the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AlbumViewHolder viewHolder;
        if (view == null) {
            viewHolder = new AlbumViewHolder();
            view = View.inflate(viewGroup.getContext(),
                    R.layout.album__item_album_image, null);
            viewHolder.imageView = (ImageView) view
                    .findViewById(R.id.iv_image);
            viewHolder.nameView = (TextView) view
                    .findViewById(R.id.tv_name);
            viewHolder.countView = (TextView) view
                    .findViewById(R.id.tv_count);
            viewHolder.checkBox = (CheckBox) view
                    .findViewById(R.id.cb_select);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) view.getTag();
        }
        AlbumItem albumItem = albums.get(i);
        viewHolder.nameView.setText(albumItem.getName());
        viewHolder.countView.setText(albumItem.getCount() + "张");

        String path = albumItem.getCoverPath();
        // The cover path is stored on the image view, and the load thread receives both the path
        // and the holder.
        viewHolder.imageView.setTag(path);
        // The default image is set first, so a recycled row does not keep showing another album's
        // cover while loading.
        viewHolder.imageView
                .setImageResource(R.drawable.album__default_item_image);
        if (bitmapCache.get(path) != null) {
            viewHolder.imageView.setImageBitmap(bitmapCache.get(path));
        } else {
            // A new thread is started on every cache miss, including each rebind of a row whose
            // cover is not yet cached.
            ThumbnailLoadThread thread = new ThumbnailLoadThread(this, path,
                    viewHolder);
            thread.start();
        }

        return view;
    }

    public void clearCache() {
        bitmapCache.clear();
    }
}
