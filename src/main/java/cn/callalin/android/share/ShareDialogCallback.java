/*
 * onCancelled is called by the cancel click handler, and onDismissed is called when the back key
 * closes the dialog.
 */
package cn.callalin.android.share;

public abstract interface ShareDialogCallback {
    public abstract void onCancelled();

    public abstract void onDismissed();
}
