/*
 * An ImageView that also serves as a CardView. getView returns the image view itself, so code that
 * works with cards can place it in a layout directly.
 */
package cn.callalin.android.image.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.callalin.android.ui.framework.mvp.CardView;

public class CallalinImageView extends ImageView implements CardView {

    public CallalinImageView(Context context) {
        super(context);
    }

    public CallalinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }
}
