/*
 * Callback that FetchTask invokes on the main thread after every fetch attempt, successful or not.
 */
package cn.callalin.android.message.api;

public interface MessageListener {

	void onUpdate();
}
