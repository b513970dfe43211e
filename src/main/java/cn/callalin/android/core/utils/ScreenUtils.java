/*
 * Gives pixel sizes of the screen and the status bar: width and height come from either a
 * WindowManager's default display or a context's display metrics, and the status bar height is
 * looked up as a platform dimension resource.
 */
package cn.callalin.android.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.callalin.android.core.config.TaskExecutor;

/**
 * Screen and system bar sizes in pixels.
 */
public class ScreenUtils {

    /**
     * Height of the status bar, from the system dimen status_bar_height; 0 when there is none.
     */
    public static int getStatusBarHeight() {
        Resources res = TaskExecutor.getContext().getResources();
        // getIdentifier returns 0 when the platform defines no such dimen, which the check below
        // turns into a height of 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getWidth(WindowManager windowManager) {
        return getMetrics(windowManager).widthPixels;
    }

    public static int getHeight(WindowManager windowManager) {
        return getMetrics(windowManager).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getMetrics(WindowManager windowManager) {
        // A new DisplayMetrics on each call, filled in place by the display.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
