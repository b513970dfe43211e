/*
 * Factory methods for Universal Image Loader display options: one plain set that caches on disk
 * only, and one rounded set that caches in memory and on disk.
 */
package cn.callalin.android.jiakao.uygur.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DisplayOptions {

    public static DisplayImageOptions createDefaultOptions() {
        DisplayImageOptions.Builder displayOption = new DisplayImageOptions.Builder();
        // The default options skip the memory cache, so each display decodes again from disk or
        // network.
        displayOption.cacheInMemory(false);
        displayOption.cacheOnDisk(true);
        return displayOption.build();
    }

    public static DisplayImageOptions createRoundedOptions() {
        DisplayImageOptions.Builder displayOption = new DisplayImageOptions.Builder();
        displayOption.cacheInMemory(true);
        displayOption.cacheOnDisk(true);
        // Corners get a 360px radius, so images up to about 720px across are drawn as circles.
        displayOption.displayer(new RoundedBitmapDisplayer(360));
        return displayOption.build();
    }

}
