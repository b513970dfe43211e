package cn.callalin.android.ui.framework.activity.title;

import android.app.Activity;
import android.view.View;

/**
 * The title's back button: goes back in the activity that shows the title.
 */
class BackClickListener implements View.OnClickListener {
    final CommonTitleView titleView;

    BackClickListener(CommonTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        if (titleView.getContext() instanceof Activity) {
            ((Activity) titleView.getContext()).onBackPressed();
        }
    }
}
