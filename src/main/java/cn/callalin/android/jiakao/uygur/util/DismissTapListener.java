/*
 * A PhotoView tap listener that dismisses its dialog on any tap; AppHelper attaches it so that
 * tapping the enlarged image closes the dialog.
 */
package cn.callalin.android.jiakao.uygur.util;

import android.app.Dialog;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

final class DismissTapListener implements PhotoViewAttacher.OnViewTapListener {

    final Dialog dialog;

    DismissTapListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onViewTap(View view, float x,
                  float y) {
        dialog.dismiss();
    }
}
