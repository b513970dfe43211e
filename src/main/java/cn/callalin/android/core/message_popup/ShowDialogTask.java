/*
 * Shows the popup dialog of the handler's owner, first setting the owner's first flag to true when
 * the flags array is non-empty.
 */
package cn.callalin.android.core.message_popup;

class ShowDialogTask implements Runnable {
    final AppletUrlHandler handler;

    ShowDialogTask(AppletUrlHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.owner.flags != null && handler.owner.flags.length > 0) {
            handler.owner.flags[0] = true;
        }
        // The flag is set even if the activity is finishing and the dialog stays hidden.
        if (!handler.owner.host.activity.isFinishing()) {
            handler.owner.dialog.show();
        }
    }
}
