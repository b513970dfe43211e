package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.app.Dialog;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Closes the given dialog on any tap on the photo. The tap coordinates are ignored.
 */
class PhotoTapDismissListener implements PhotoViewAttacher.OnViewTapListener {

    final SignPreviewClickListener outer;
    final Dialog dialog;

    PhotoTapDismissListener(SignPreviewClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        dialog.dismiss();
    }
}
