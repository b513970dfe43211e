/*
 * Closes the given dialog on click; the phone dialog's cancel button uses it.
 */
package cn.callalin.android.core.protocol;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
