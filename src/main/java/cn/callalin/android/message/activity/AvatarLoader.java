package cn.callalin.android.message.activity;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.ref.WeakReference;

/**
 * A row's icon shown from its own URL, when no route resolver can supply one: ImageDisplayTask
 * displays fallbackUrl in the weakly held view.
 */
class AvatarLoader {
    final String fallbackUrl;
    final WeakReference<ImageView> avatarRef;
    final DisplayImageOptions options;

    AvatarLoader(String fallbackUrl, WeakReference<ImageView> avatarRef, DisplayImageOptions options) {
        this.fallbackUrl = fallbackUrl;
        this.avatarRef = avatarRef;
        this.options = options;
    }
}
