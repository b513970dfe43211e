package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.ScreenUtils;
import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

import uk.co.senab.photoview.PhotoView;

/**
 * Opens a zoomable preview of the owner's sign image in a dialog when the item is clicked.
 */
class SignPreviewClickListener implements View.OnClickListener {

    final MarkItemView owner;

    SignPreviewClickListener(MarkItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(owner.getContext(), 2131296591);
        View view = View.inflate(owner.getContext(), 2130903145, null);
        DisplayMetrics metrics = CursorUtils.getDisplayMetrics();
        // The dialog is 20dp narrower than the screen and as tall as the screen minus the status
        // bar. For example, 1080px wide at density 3 gives 1020px.
        dialog.setContentView(view, new ViewGroup.LayoutParams(metrics.widthPixels - (int) AppHelper.dpToPx(20.0F), metrics.heightPixels - ScreenUtils.getStatusBarHeight()));

        PhotoView photoView = (PhotoView) view.findViewById(2131558771);
        photoView.setImageDrawable(JApplication.getInstance().getAssetDrawable(owner.item.path, false));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Tapping the image closes the dialog, and a touch outside cancels it too.
        photoView.setOnViewTapListener(new PhotoTapDismissListener(this, dialog));
    }
}
