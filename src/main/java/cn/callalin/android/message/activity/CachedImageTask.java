/*
 * Runs after ImageLoadTask resolved a target that has a URI, and shows that URI's image in the
 * weakly referenced view with the task's display options.
 */
package cn.callalin.android.message.activity;

import android.widget.ImageView;

import cn.callalin.android.core.utils.ImageUtils;
import cn.callalin.android.message.route.RouteTarget;

class CachedImageTask implements Runnable {
    final ImageLoadTask task;
    final RouteTarget result;

    CachedImageTask(ImageLoadTask imageLoadTask, RouteTarget routeTarget) {
        this.task = imageLoadTask;
        this.result = routeTarget;
    }

    @Override
    public void run() {
        ImageUtils.getImageLoader().displayImage(result.getUri().toString(), (ImageView) task.imageRef.get(), task.options);
    }
}
