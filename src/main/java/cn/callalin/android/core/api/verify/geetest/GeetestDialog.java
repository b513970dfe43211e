/*
 * Hosts the captcha page in a dialog. The constructor builds a GeetestWebView, computes its width,
 * registers GeetestJsBridge as JSInterface and starts loading a page whose query carries gt,
 * challenge, success, device, language, title and width. onCreate later installs the view at that
 * width. show and dismiss keep the public showing flag current.
 */
package cn.callalin.android.core.api.verify.geetest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import cn.callalin.android.core.utils.ScreenUtils;

import java.util.Timer;

public class GeetestDialog extends Dialog {

    /**
     * The callalin.api.host system property replaces the default host when it is set; the page
     * path is fixed.
     */
    private String url = System.getProperty("callalin.api.host", "https://static.geetest.com")
            + "/static/appweb/app-index.html";
    private String product = "embed";
    private String language = "zh-cn";
    private int width;
    private String title = "";
    private Boolean success;
    private String challenge;
    private String gt;

    GeetestWebView webView;
    Timer timer;
    GeetestCallback callback;

    Boolean debug = false;
    /**
     * Lets helpers reach the dialog as dialog.dialog, as LoadTimeoutRunnable and
     * ShowDialogRunnable do.
     */
    Dialog dialog = this;
    int timeoutMillis = 10000;

    /**
     * 窗口是否处于显示的状态
     */
    public Boolean showing = false;
    Context context;

    public GeetestDialog(Context context, String title, String gt, String challenge, Boolean success) {
        super(context);
        this.context = context;
        this.gt = gt;
        this.title = title;
        this.challenge = challenge;
        this.success = success;
        setupWebView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void setupWebView() {
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        float density = getContext().getResources().getDisplayMetrics().density;
        webView = new GeetestWebView(this, getContext());

        //宽度适配,竖屏时,宽度为screenWidth*3/4 , 横屏时为screenHeight
        int webViewWidth = (screenWidth < screenHeight) ? (screenWidth * 3 / 4) : screenHeight;
        //宽度乘0.8
        webViewWidth = webViewWidth * 4 / 5;
        // Converts pixels to dp with rounding. At 1080x1920 px and density 3 this gives 810 px,
        // then 648 px, which is 216 dp. That is under the floor, so width becomes
        // (int)(289.5*3)=868 px.
        int dp = (int) (0.5f + webViewWidth / density);
        //弹窗最小宽度为290
        if (dp < 290) {
            webViewWidth = (int) (289.5f * density);
        }
        width = webViewWidth;
        //javascript和Android交互，需要在webview中添加这个JavaScriptInterface
        webView.addJavascriptInterface(new GeetestJsBridge(this), "JSInterface");

        String url_temp = this.url + "?gt=" + this.gt + "&challenge=" + this.challenge + "&success=" + (this.success ? 1 : 0);
        url_temp = url_temp + "&mType=" + Build.MODEL + "&osType=" + "android" + "&osVerInt=" + Build.VERSION.RELEASE;
        url_temp = url_temp + "&gsdkVerCode=" + "2.16.4.21.1";
        url_temp = url_temp + "&lang=" + this.language;
        url_temp = url_temp + "&title=" + this.title;
        url_temp = url_temp + "&debug=" + this.debug;
        // The width is sent in dp with a +1.5 offset; 868 px at density 3 gives
        // (int)(289.33+1.5)=290.
        url_temp = url_temp + "&width=" + (int) (webViewWidth / density + 1.5f);
        webView.loadUrl(url_temp);
        webView.buildLayer();
    }

    public void setCallback(GeetestCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(webView);

        // Layout params exist only after setContentView attaches the view, so sizing comes after
        // it.
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        webView.setLayoutParams(params);
    }

    @Override
    public void show() {
        // Returns without showing, leaving showing false, when the host activity is finishing or
        // destroyed; isDestroyed exists only from API 17.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    activity.isDestroyed())) {
                return;
            }
        }
        showing = true;
        super.show();
    }

    @Override
    public void dismiss() {
        showing = false;
        super.dismiss();
    }
}
