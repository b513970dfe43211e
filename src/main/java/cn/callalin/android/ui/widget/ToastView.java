/*
 * Declares a two-value Type enum and a shared Handler bound to the main looper.
 */
package cn.callalin.android.ui.widget;

import android.os.Handler;
import android.os.Looper;

public class ToastView {

    enum Type {
        COMMON, UPDATE
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
