/*
 * WebView subclass in which every constructor forwards to the matching WebView constructor and
 * then calls init(), a no-op hook that subclasses can override to set up the view once however it
 * is created.
 */
package cn.callalin.android.core.activity.refactorwebview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CallalinWebView extends WebView {

    public CallalinWebView(Context context) {
        super(context);
        init();
    }

    public CallalinWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CallalinWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Requires API 21
     */
    @TargetApi(value = 21)
    public CallalinWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The privateBrowsing flag is passed straight to WebView.
     */
    public CallalinWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    /**
     * Called during construction, so an override runs before the subclass's own field initializers
     * have set their values.
     */
    protected void init() {
    }
}
