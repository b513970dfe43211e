/*
 * Undoes the window dimming that MessageGroupActivity applies before showing its menu, each time
 * the menu is dismissed.
 */
package cn.callalin.android.message.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final MessageGroupActivity activity;
	
	PopupDismissListener(MessageGroupActivity messageGroupActivity) {
		activity = messageGroupActivity;
	}

	@Override
	public void onDismiss() {
		activity.setWindowDimmed(false);
	}

}
