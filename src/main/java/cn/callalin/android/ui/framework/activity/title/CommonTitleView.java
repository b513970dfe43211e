/*
 * Provides the standard title bar, with a back button, a title text and left and right slots. It
 * is inflated from a layout through create. Once inflation finishes, it looks up its child views
 * and attaches the back click listener. It also serves as a TitleView for title activities and as
 * a CardView, returning itself as the view.
 */
package cn.callalin.android.ui.framework.activity.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.ViewUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.framework.mvp.CardView;

public class CommonTitleView extends RelativeLayout implements TitleView, CardView {

    protected ImageView leftButton;
    protected TextView titleText;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;

    public CommonTitleView(Context context) {
        super(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static CommonTitleView create(Context context) {
        // The cast succeeds only if the root of ui_framework__view_common_title is a
        // CommonTitleView.
        return (CommonTitleView) ViewUtils.inflate(context, R.layout.ui_framework__view_common_title);
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only after inflation completes, so the lookups and listener setup
        // happen here rather than in the constructors.
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.ui_framework__common_title_view_title);
        leftButton = (ImageView) findViewById(R.id.ui_framework__common_title_view_left_button);
        leftContainer = (LinearLayout) findViewById(R.id.ui_framework__common_title_view_left_container);
        rightContainer = (LinearLayout) findViewById(R.id.ui_framework__common_title_view_right_container);
        initListeners();
    }

    private void initListeners() {
        // 返回
        leftButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        // Resolves a string resource id through StringUtils and then sets the text, so this
        // overload is separate from setTitle(CharSequence).
        titleText.setText(StringUtils.getString(resId));
    }

    @Override
    public View getView() {
        // The view is its own card view, so adapters can use it directly.
        return this;
    }
}
