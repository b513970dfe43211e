/*
 * Callback through which an implementer receives an updated argument Bundle.
 */
package cn.callalin.android.ui.framework.fragment.viewpager.callback;

import android.os.Bundle;

public interface SaveStateCallback {

    void onArgumentsUpdated(Bundle args);
}
