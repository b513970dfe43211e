/*
 * Callback that MessageCountReceiver calls when the message count changed broadcast arrives.
 */
package cn.callalin.android.message.dispatch;

public interface MessageCountListener {

    void onCountChanged();
}
