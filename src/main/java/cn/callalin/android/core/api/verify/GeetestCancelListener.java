/*
 * Cancel handler for a dialog: it shows a short toast and finishes the owning
 * GeetestVerifyActivity, so cancelling ends the verification screen without reporting any result.
 */
package cn.callalin.android.core.api.verify;

import android.content.DialogInterface;
import android.widget.Toast;

class GeetestCancelListener implements DialogInterface.OnCancelListener {

    private final GeetestVerifyActivity activity;

    GeetestCancelListener(GeetestVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Toast.makeText(activity, "取消验证", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
