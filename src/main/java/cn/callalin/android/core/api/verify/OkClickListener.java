/*
 * Handles the ok button of ErrorDialogActivity. If the dialog's params carry a non-empty okAction,
 * it is opened through UrlDispatcher. The activity is finished in either case, so an ok click
 * always closes the dialog.
 */
package cn.callalin.android.core.api.verify;

import android.view.View;

import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.core.utils.StringUtils;

class OkClickListener implements View.OnClickListener {
    final ErrorDialogActivity activity;
    final ErrorDialogParams params;

    OkClickListener(ErrorDialogActivity activity, ErrorDialogParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        if (!StringUtils.isEmpty(params.okAction)) {
            UrlDispatcher.open(params.okAction);
        }
        activity.finish();
    }
}
