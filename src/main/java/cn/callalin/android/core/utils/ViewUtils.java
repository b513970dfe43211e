/*
 * Inflates a layout resource into a view with no parent, ready to be attached by the caller.
 */
package cn.callalin.android.core.utils;

import android.content.Context;
import android.view.View;

public class ViewUtils {

    /**
     * Inflates layoutId without a parent.
     */
    public static View inflate(Context context, int layoutId) {
        return View.inflate(context, layoutId, null);
    }
}
