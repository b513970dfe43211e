package cn.callalin.android.jiakao.uygur.dialog;

/**
 * Where the dialog sits. The builder defaults to BOTTOM_IN_WINDOW, and only CENTER_IN_WINDOW shows
 * a title.
 */
public enum RabbitDialog$RabbitDialogBuilder$Style {
        BOTTOM_IN_WINDOW,
        CENTER_IN_WINDOW
    }
