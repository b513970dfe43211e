/*
 * Layout container for the captcha card. After inflation it looks up its child views by id and
 * exposes each through a getter for the presenter and its listeners: the image, progress bar,
 * error label, refresh and clear controls, code input and divider. It serves as its own card view,
 * so getView returns itself.
 */
package cn.callalin.android.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.framework.mvp.CardView;

public class CaptchaView extends RelativeLayout implements CardView {

    private ImageView captcha;
    private ProgressBar progress;
    private TextView error;
    private View refresh;
    private EditText code;
    private View clear;
    /**
     * The line under the code field, whose background FocusChangeListener swaps when focus
     * changes.
     */
    private View divider;

    public CaptchaView(Context context) {
        super(context);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every getter returns null until this runs. The layout must therefore contain children with
     * these ids, and a presenter should bind only after inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        captcha = (ImageView) findViewById(R.id.captcha_view);
        progress = (ProgressBar) findViewById(R.id.captcha_progress);
        error = (TextView) findViewById(R.id.captcha_error);
        refresh = findViewById(R.id.captcha_refresh);
        code = (EditText) findViewById(R.id.captcha_code);
        clear = findViewById(R.id.captcha_clear);
        divider = findViewById(R.id.captcha_divider);
    }

    public ImageView getCaptcha() {
        return captcha;
    }

    public ProgressBar getProgress() {
        return progress;
    }

    public TextView getError() {
        return error;
    }

    public View getRefresh() {
        return refresh;
    }

    public EditText getCode() {
        return code;
    }

    public View getClear() {
        return clear;
    }

    public View getDivider() {
        return divider;
    }

    @Override
    public View getView() {
        return this;
    }

}
