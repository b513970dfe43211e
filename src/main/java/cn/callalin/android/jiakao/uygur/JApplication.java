/*
 * Application singleton. On creation it records itself as the static instance, loads UserSettings,
 * creates the asset drawable cache and hands the practice-list reload to TaskExecutor; later hooks
 * start sharing, push and location. Asset images are decoded without density scaling and kept in a
 * map of weak references, so a drawable is shared while something still holds it and is decoded
 * again after it has been collected. Question images are either loaded as bitmaps through the
 * image loader or, when only their size is needed, measured with a bounds-only decode.
 */
package cn.callalin.android.jiakao.uygur;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import cn.callalin.android.core.config.CallalinApplication;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.location.LocationUtils;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.IoUtils;
import cn.callalin.android.core.utils.ImageLoaderUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.util.DisplayOptions;
import cn.callalin.android.push.PushManager;
import cn.callalin.android.share.refactor.ShareManager;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class JApplication extends CallalinApplication {

    /**
     * Null until onApplicationCreate runs, so getInstance and UserSettings.load depend on that
     * hook having run first.
     */
    private static JApplication instance;

    /**
     * Keyed by asset path. The weak values let the garbage collector reclaim drawables that
     * nothing else references, and cleared entries are dropped when they are next looked up.
     */
    private Map<String, WeakReference<Drawable>> drawableCache;

    private UserSettings settings = new UserSettings();

    public static JApplication getInstance() {
        return instance;
    }

    public UserSettings getSettings() {
        return settings;
    }

    @Override
    protected void onApplicationCreate() {
        // Must come before settings.load(), which reaches SharedPreferences through getInstance().
        instance = this;
        settings.load();
        drawableCache = new HashMap<String, WeakReference<Drawable>>();
        scheduleBackgroundInit();
    }

    private void scheduleBackgroundInit() {
        TaskExecutor.execute(new ApplicationInitTask(this));
    }

    @Override
    protected void onAfterCreate() {
        ShareManager.getInstance().init(this);
        PushManager.getInstance().start();
    }

    @Override
    protected void onLazyInit() {
        LocationUtils.init();
    }

    @Override
    public String getCustomTag() {
        return "";
    }

    public Drawable getAssetDrawable(final String assetPath, final boolean hd) {
        return loadDrawable(assetPath, drawableCache, hd);
    }

    /**
     * Returns the cached drawable while its weak reference still holds it. Otherwise it opens the
     * asset, decodes it and caches the new drawable under the path. A failed decode returns null
     * and caches nothing. An exception from opening the asset, for example a missing file, is
     * logged and also yields null.
     */
    private Drawable loadDrawable(String assetPath, Map<String, WeakReference<Drawable>> drawableCache, boolean hd) {
        Drawable drawable = getCachedDrawable(drawableCache, assetPath);
        if (drawable != null) {
            return drawable;
        }
        InputStream stream = null;
        try {
            stream = getAssets().open(assetPath);
            Bitmap bitmap = decodeBitmap(stream, hd);
            if (bitmap == null) {
                return null;
            }
            drawable = new BitmapDrawable(getResources(), bitmap);
            drawableCache.put(assetPath, new WeakReference<Drawable>(drawable));
            return drawable;
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        } finally {
            // Runs on every path out of the try, including the early return when decoding gives
            // null.
            IoUtils.closeQuietly(stream);
        }
        return drawable;
    }

    /**
     * Decodes with createDecodeOptions. Any Throwable, OutOfMemoryError included, is logged, a
     * garbage collection is requested and null is returned instead of propagating the error.
     */
    public Bitmap decodeBitmap(InputStream is, boolean hd) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, createDecodeOptions(hd));
        } catch (Throwable throwable) {
            LogUtils.error("默认替换", throwable);
            System.gc();
        }
        return bitmap;
    }

    /**
     * Uses one density for source, target and screen, so BitmapFactory applies no scaling. The
     * default is 160 dpi (medium); 240 dpi (high) is used only when hd is set and the device is at
     * least high density. For example, hd on a 480 dpi device decodes at 240 on both sides, and hd
     * off always uses 160.
     */
    private BitmapFactory.Options createDecodeOptions(boolean hd) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int density = DisplayMetrics.DENSITY_MEDIUM;
        if (hd && CursorUtils.getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH) {
            density = DisplayMetrics.DENSITY_HIGH;
        }

        options.inDensity = density;
        options.inTargetDensity = density;
        options.inScreenDensity = density;
        return options;
    }

    /**
     * A live reference gives its drawable. A cleared reference has its entry removed and gives
     * null, as do a missing entry and a null map, so callers treat all three as a miss.
     */
    private Drawable getCachedDrawable(Map<String, WeakReference<Drawable>> drawableCache, String assetPath) {
        Drawable drawable = null;
        if (drawableCache == null) {
            return drawable;
        }
        WeakReference<Drawable> ref = drawableCache.get(assetPath);
        if (ref != null) {
            drawable = ref.get();
            if (drawable != null) {
                return drawable;
            } else {
                drawableCache.remove(assetPath);
            }
        }
        return drawable;
    }

    public Drawable loadQuestionImage(Question question) {
        BitmapDrawable drawable = null;
        String mediaPath = question.getMediaPath();
        if (StringUtils.isEmpty(mediaPath)) {
            return drawable;
        }
        Bitmap bitmap = ImageLoaderUtils.getImageLoader().loadImageSync(
                ImageDownloader.Scheme.FILE.wrap(mediaPath),
                DisplayOptions.createDefaultOptions());
        drawable = new BitmapDrawable(getResources(), bitmap);
        return drawable;
    }

    /**
     * With inJustDecodeBounds set, no bitmap is allocated; BitmapFactory only fills outWidth and
     * outHeight, which are returned as {width, height}. Because the hd options use equal
     * densities, the numbers are the file's own pixel size. An empty media path returns null, and
     * a file that cannot be decoded leaves -1 in both values.
     */
    public int[] getQuestionImageSize(Question question) {
        int[] wh = null;
        String mediaPath = question.getMediaPath();
        if (StringUtils.isEmpty(mediaPath)) {
            return wh;
        }
        BitmapFactory.Options options = createDecodeOptions(true);
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mediaPath, options);
        wh = new int[]{options.outWidth, options.outHeight};
        return wh;
    }
}
