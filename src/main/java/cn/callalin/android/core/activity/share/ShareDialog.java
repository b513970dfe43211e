package cn.callalin.android.core.activity.share;

import android.app.Dialog;
import android.content.Context;

/**
 * The bottom share sheet that ShareDialogBuilder builds.
 */
public class ShareDialog extends Dialog {
    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }
}
