/*
 * Hides the tip view it was created with by setting it GONE, whichever view reports the click.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import android.view.View;

final class TipDismissListener implements View.OnClickListener {
    final View tipView;

    TipDismissListener(View view) {
        tipView = view;
    }

    @Override
    public void onClick(View view) {
        tipView.setVisibility(View.GONE);
    }
}
