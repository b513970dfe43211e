/*
 * Shows an AvatarLoader's fallback URL in its weakly held avatar view, using that loader's display
 * options.
 */
package cn.callalin.android.message.activity;

import cn.callalin.android.core.utils.ImageUtils;

class ImageDisplayTask implements Runnable {
    final AvatarLoader holder;

    ImageDisplayTask(AvatarLoader avatarLoader) {
        this.holder = avatarLoader;
    }

    @Override
    public void run() {
        ImageUtils.getImageLoader().displayImage(holder.fallbackUrl, holder.avatarRef.get(), holder.options);
    }
}
