/*
 * Shows the captcha dialog when run; GeetestJsBridge.gtReady posts it to the UI thread.
 */
package cn.callalin.android.core.api.verify.geetest;

class ShowDialogRunnable implements Runnable {

    final GeetestJsBridge bridge;

    ShowDialogRunnable(GeetestJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.dialog.dialog.show();
    }
}
