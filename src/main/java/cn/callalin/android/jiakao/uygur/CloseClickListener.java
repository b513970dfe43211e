/*
 * Click listener that forwards every click to the given activity's closePage, which by default
 * calls finish().
 */
package cn.callalin.android.jiakao.uygur;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final BaseLayoutActivity activity;

    CloseClickListener(BaseLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closePage();
    }
}
