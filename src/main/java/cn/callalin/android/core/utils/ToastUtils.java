package cn.callalin.android.core.utils;

import cn.callalin.android.core.ui.UiUtils;

/**
 * Toasts on the application context, callable from any thread.
 */
public class ToastUtils {

    public static void showToast(String msg) {
        UiUtils.showToast(msg);
    }

    public static void show(String msg) {
        UiUtils.showToast(msg);
    }
}
