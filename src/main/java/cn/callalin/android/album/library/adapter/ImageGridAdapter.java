/*
 * Backs the image picker grid: the first cell is a synthetic entry with the path "Camera", and
 * every other cell is an image that can be checked. The selection lives in selectedImages, is
 * compared by path and capped by maxSelectCount, and is edited by CheckChangeListener, which calls
 * back through SelectionListener. getView resets a recycled holder, restores the checked state and
 * tint, attaches fresh click and check listeners, and hands the thumbnail to ImageLoadHelper.
 * setMaxSelectCount has to be called before setImages for the scan preselection to add anything,
 * because the limit starts at 0.
 */
package cn.callalin.android.album.library.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.callalin.android.album.library.loader.ImageLoadHelper;
import cn.callalin.android.album.library.model.ImageData;
import cn.callalin.android.framework.core.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    Activity activity;

    @Override
    public Object getItem(int i) {
        return getImage(i);
    }

    private ArrayList<ImageData> images = new ArrayList<ImageData>();
    /**
     * Package-visible so that CheckChangeListener can edit it; getSelectedImages returns this same
     * list object.
     */
    ArrayList<ImageData> selectedImages = new ArrayList<ImageData>();
    private ImageLoadHelper imageLoadHelper = new ImageLoadHelper();
    int maxSelectCount;
    /**
     * Only passed on to ImageLoadHelper.display.
     */
    private boolean showCamera;
    SelectionListener listener;

    public ImageGridAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Rebuilds the grid with the Camera entry at position 0, so image i of the argument appears at
     * grid position i + 1.
     */
    public synchronized void setImages(List<ImageData> images,
                                       boolean scanned) {
        this.images.clear();
        this.images.add(new ImageData("Camera"));
        // After a captured photo was scanned, the first (newest) real image is preselected. It is
        // added to the existing selection, which is not cleared here.
        if (images.size() > 0 && scanned && !isSelected(images.get(0))
                && selectedImages.size() < maxSelectCount) {
            // Example: with a limit of 9, 3 images selected and an unselected newest image, 4 are
            // selected afterwards; with 9 already selected, nothing is added.
            selectedImages.add(images.get(0));
        }
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    /**
     *
     * @param maxSelectCount 最大的选中数目
     */
    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * Live list that includes the Camera entry at index 0.
     */
    public ArrayList<ImageData> getImages() {
        return images;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public ImageData getImage(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(
                    R.layout.album__item_image, viewGroup, false);
            holder = new ImageViewHolder(this,view);
            view.setTag(holder);
        } else {
            holder = (ImageViewHolder) view.getTag();
            // Resetting first detaches the previous row's check listener, so the setChecked below
            // cannot change the selection for the image this view showed before.
            holder.reset();
        }
        ImageData imageData = images.get(i);
        // The Camera cell gets no checkbox and no new listeners.
        if ("Camera".equals(imageData.getPath())) {
            holder.imageView
                    .setImageResource(R.drawable.album__camera_item_image);
            holder.checkBoxLayout.setVisibility(View.GONE);
        } else {
            holder.checkBoxLayout.setVisibility(View.VISIBLE);
            boolean isSelected = isSelected(imageData);
            // The state is restored before the new listeners are attached, so restoring never adds
            // or removes an image.
            holder.setChecked(isSelected);
            if (isSelected) {
                holder.bgView.setBackgroundColor(viewGroup.getContext()
                        .getResources()
                        .getColor(R.color.album__transparent_50_white));
            } else {
                holder.bgView.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.checkBoxLayout.setOnClickListener(new CheckClickListener(this, holder));
            holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, imageData, holder));
            imageLoadHelper.display(showCamera, imageData, holder.imageView);
        }

        return view;
    }

    /**
     * Copies into the existing list, keeping the object that getSelectedImages handed out.
     */
    public void setSelectedImages(List<ImageData> selectedImages) {
        this.selectedImages.clear();
        this.selectedImages.addAll(selectedImages);
    }

    public boolean removeSelected(ImageData selectedImage) {
        boolean remove = false;
        for (ImageData imageData : selectedImages) {
            if (imageData.getPath().equals(selectedImage.getPath())) {
                // Breaking right after the remove avoids a ConcurrentModificationException from
                // the for-each; only the first path match is removed.
                selectedImages.remove(imageData);
                remove = true;
                break;
            }
        }
        return remove;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    private boolean isSelected(ImageData imageData) {
        boolean isSelected = false;
        for (ImageData tmp : selectedImages) {
            if (tmp.getPath().equals(imageData.getPath())) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    public void clearCache() {
        imageLoadHelper.clearCache();
    }
}
