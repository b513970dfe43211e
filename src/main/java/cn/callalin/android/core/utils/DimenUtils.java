package cn.callalin.android.core.utils;

import cn.callalin.android.core.config.TaskExecutor;

/**
 * Converts dp to pixels on the current screen.
 */
public class DimenUtils {

    /**
     * dp in pixels, rounded to the nearest.
     */
    public static int dipToPx(float dp) {
        return Math.round(dp * TaskExecutor.getContext().getResources().getDisplayMetrics().density);
    }

    public static int dp2px(int dp) {
        return dipToPx(dp);
    }
}
