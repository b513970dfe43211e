/*
 * Closes GeetestVerifyActivity from its back view. Finishing leads to onDestroy, which reports a
 * failed result to the registered handler.
 */
package cn.callalin.android.core.api.verify;

import android.view.View;

class GeetestBackClickListener implements View.OnClickListener {

    final GeetestVerifyActivity activity;

    GeetestBackClickListener(GeetestVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
