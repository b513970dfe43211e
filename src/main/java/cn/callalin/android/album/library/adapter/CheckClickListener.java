/*
 * Lets a tap on the checkbox's surrounding layout toggle that checkbox, which then goes through
 * its checked-change listener.
 */
package cn.callalin.android.album.library.adapter;

import android.view.View;

class CheckClickListener implements View.OnClickListener {

    final ImageGridAdapter adapter;
    final ImageViewHolder holder;

    CheckClickListener(ImageGridAdapter adapter, ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.checkBox.toggle();
    }
}
