/*
 * Fallback display step of ImageLoadTask when no target URI was resolved: it shows the plain url
 * in the weakly referenced view with the task's options.
 */
package cn.callalin.android.message.activity;

import android.widget.ImageView;

import cn.callalin.android.core.utils.ImageUtils;

class DefaultImageTask implements Runnable {
    final ImageLoadTask task;

    DefaultImageTask(ImageLoadTask imageLoadTask) {
        this.task = imageLoadTask;
    }

    @Override
    public void run() {
        ImageUtils.getImageLoader().displayImage(task.url, (ImageView) task.imageRef.get(), task.options);
    }
}
