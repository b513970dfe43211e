/*
 * Resolves a group's route target by key and then posts the image display to the UI thread: the
 * resolved URI when there is one, else the plain url. The image view is held through a
 * WeakReference, so a pending load does not keep the view reachable by itself.
 */
package cn.callalin.android.message.activity;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.message.MessageItemUtils;
import cn.callalin.android.message.route.RouteTarget;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.ref.WeakReference;

class ImageLoadTask implements Runnable {
    final GroupListAdapter parent;
    final DisplayImageOptions options;
    final String key;
    final String url;
    /**
     * Raw WeakReference to the image view; both display tasks cast its referent back to ImageView.
     */
    final WeakReference imageRef;

    ImageLoadTask(GroupListAdapter demo, String groupId, String imageUrl, WeakReference imageWeakReference, DisplayImageOptions displayOptions) {
        this.parent = demo;
        this.key = groupId;
        this.url = imageUrl;
        this.imageRef = imageWeakReference;
        this.options = displayOptions;
    }

    @Override
    public void run() {
        // Prefers the resolved target's URI over the plain url
        RouteTarget target = MessageItemUtils.getManager().resolve(key);
        // A missing target and a target without URI both fall back to the url given at
        // construction; for example resolve returning null for the key leads to DefaultImageTask.
        if (target == null || target.getUri() == null) {
            TaskExecutor.postOnUiThread(new DefaultImageTask(this));
        } else {
            TaskExecutor.postOnUiThread(new CachedImageTask(this, target));
        }
    }
}
