package cn.callalin.android.ui.framework.mvp;

import android.view.View;

/**
 * A view that a CardPresenter binds; getView returns the view to attach.
 */
public interface CardView {

    View getView();
}
