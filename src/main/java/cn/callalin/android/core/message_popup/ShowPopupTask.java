/*
 * Same steps as ShowDialogTask but holds the owner directly: it sets flags[0] to true, then shows
 * the dialog unless the activity is finishing.
 */
package cn.callalin.android.core.message_popup;

class ShowPopupTask implements Runnable {
    final MessagePopupChromeClient owner;

    ShowPopupTask(MessagePopupChromeClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.flags != null && owner.flags.length > 0) {
            owner.flags[0] = true;
        }
        if (!owner.host.activity.isFinishing()) {
            owner.dialog.show();
        }
    }
}
