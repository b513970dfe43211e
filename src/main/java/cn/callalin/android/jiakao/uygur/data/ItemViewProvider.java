/*
 * Per-position view source: builds a View from one passed in, and reports section type and enabled
 * state, plus a recycle hook.
 */
package cn.callalin.android.jiakao.uygur.data;

import android.content.Context;
import android.view.View;

public interface ItemViewProvider {
    View getView(Context context, int i, View view);

    int getSectionType(int i);

    boolean isItemEnabled(int i);

    void recycleView(View view);
}
