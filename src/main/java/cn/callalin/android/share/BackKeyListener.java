/*
 * Consumes the back key on a dialog: it dismisses the dialog, calls onDismissed on the callback if
 * one was given, and returns true so the key goes no further; any other key returns false and is
 * left to default handling.
 */
package cn.callalin.android.share;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final ShareManager2 owner;
    final ShareDialogCallback callback;

    BackKeyListener(ShareManager2 owner, ShareDialogCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            dialogInterface.dismiss();
            if (this.callback != null)
                this.callback.onDismissed();
            return true;
        }
        return false;
    }
}
