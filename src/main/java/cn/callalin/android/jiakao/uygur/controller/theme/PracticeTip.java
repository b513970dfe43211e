/*
 * Shows a full-screen tip layout over the activity only when AppHelper.checkFirstEventShown allows
 * it for its key; tapping the tip hides it through TipDismissListener.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

public class PracticeTip {

    public static void showNewPracticeTip(Activity context) {
        if (AppHelper.checkFirstEventShown("new_practice_tip_show_key", true)) {
            View tipView = View.inflate(context, R.layout.__rabbit__new_practice_tip, null);
            tipView.setOnClickListener(new TipDismissListener(tipView));
            // -1 for both sizes is MATCH_PARENT, so the tip covers the whole content area.
            context.addContentView(tipView, new ViewGroup.LayoutParams(-1, -1));
        }
    }
}
