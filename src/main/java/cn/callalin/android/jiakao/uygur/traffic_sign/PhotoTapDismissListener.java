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

    PhotoTapDismissListener(SignPreviewClickListener paramSignPreviewClickListener, Dialog dialog) {
        outer = paramSignPreviewClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onViewTap(View paramView, float paramFloat1, float paramFloat2) {
        dialog.dismiss();
    }
}
