package cn.callalin.android.core.ui;

/**
 * Told by InputMethodLinearLayout when the soft keyboard takes room (hide) or gives it back (show).
 */
public interface TopPanelCallback {
    void onTopPanelHide();

    void onTopPanelShow();
}
