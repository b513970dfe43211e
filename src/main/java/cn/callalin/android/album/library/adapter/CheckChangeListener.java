/*
 * Handles the checkbox of one grid cell, bound to its image and holder. A check within the limit
 * adds the image to the adapter's selection and tints the cell. An uncheck removes the image by
 * path and clears the tint. In both cases the adapter's listener is told the new count.
 */
package cn.callalin.android.album.library.adapter;

import android.graphics.Color;
import android.widget.CompoundButton;

import cn.callalin.android.album.library.model.ImageData;
import cn.callalin.android.framework.core.R;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ImageGridAdapter adapter;
    final ImageData imageData;
    final ImageViewHolder holder;

    CheckChangeListener(ImageGridAdapter adapter, ImageData imageData, ImageViewHolder holder) {
        this.adapter = adapter;
        this.imageData = imageData;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // At the limit, the check is undone and onLimitReached fires; because this listener stays
        // attached, the revert re-enters with isChecked false, so the else branch also runs and
        // reports onSelectionChanged.
        if (isChecked && adapter.selectedImages.size() >= adapter.maxSelectCount) {
            compoundButton.setChecked(false);
            if (adapter.listener != null) {
                adapter.listener.onLimitReached();
            }
        } else {
            if (isChecked) {
                adapter.selectedImages.add(imageData);
                holder.bgView.setBackgroundColor(adapter.activity
                        .getResources().getColor(R.color.album__transparent_50_white));
            } else {
                adapter.removeSelected(imageData);
                holder.bgView.setBackgroundColor(Color.TRANSPARENT);
            }
            if (adapter.listener != null) {
                adapter.listener.onSelectionChanged(adapter.selectedImages.size());
            }
        }
    }
}
