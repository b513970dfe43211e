/*
 * Hosts a web page in an activity and routes the page's phone, share, photo-picking and
 * custom-protocol requests back into native code. After views are bound, afterViews reads the
 * start URL from the intent and may append common parameters to it. It then applies per-URL
 * switches from the query string (layer type, orientation, phone confirmation, close behaviour),
 * wires the web view's clients, JavaScript bridge and buttons, and loads the URL unless a
 * dispatcher claims it. URLs given to handleCallalinProtocol are dispatched by prefix, and the
 * shared ProtocolRequest in data carries the web view, share id and statistics fields to the
 * protocol handlers. onDestroy unregisters the broadcast receiver set up in initData, logs the
 * visit duration and tears the web view down.
 */
package cn.callalin.android.core.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callalin.android.core.EventLogger;
import cn.callalin.android.core.activity.share.ShareDialogBuilder;
import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.Extra;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.api.params.CommonParams;
import cn.callalin.android.core.callphone.CallPhoneManager;
import cn.callalin.android.core.callphone.PhoneCallRequest;
import cn.callalin.android.core.config.ConfigManager;
import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.protocol.AlbumHost;
import cn.callalin.android.core.protocol.AlbumImageHelper;
import cn.callalin.android.core.protocol.ImageSelectListener;
import cn.callalin.android.core.protocol.ProtocolRouter;
import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.protocol.webview.CallalinWebChromeClient;
import cn.callalin.android.core.stat.oort.analytics.Analytics;
import cn.callalin.android.core.ui.InputMethodLinearLayout;
import cn.callalin.android.core.ui.CallalinWebView;
import cn.callalin.android.core.utils.ActivityUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.UriUtils;
import cn.callalin.android.core.utils.UrlUtils;
import cn.callalin.android.framework.core.R;

import com.alibaba.fastjson.JSONArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(resName = "core__html5_web_view2")
public class HTML5WebView2 extends StatusBarActivity implements View.OnClickListener, AlbumHost {
    public static final String INTENT_STATISTICS_ID = "statisticsId";
    public static final String INTENT_STATISTICS_NAME = "statisticsName";
    public static final String INTENT_HIDE_RIGHT_BUTTON = "hideRightButton";
    private static final String ORIENTATION = "orientation";
    /**
     * Used as the phone-call group in doTelAction unless an open-source code was taken from the
     * URL, in which case "openres" replaces it.
     */
    public static final String CALL_PHONE_TEL_GROUP = "45cd9c4c-c62d-400a-a12b-364a0f25f59d";
    public static final String ACTION_DO_SHARE_PRELOADING = "cn.callalin.android.share.DO_SHARE_PRELOADING";
    public static final String ACTION_DO_SHARE_SINGLE_CHANNEL = "cn.callalin.android.share.DO_SHARE_SINGLE_CHANNEL";
    /**
     * Both this action and ACTION_UPDATE_WEBVIWE_CONFIG are put into one IntentFilter in initData
     * for the WebSettingReceiver.
     */
    public static final String ACTION_SHOW_SHARE_DIALOG = "__action_show_setting_dialog__";
    public static final String ACTION_UPDATE_WEBVIWE_CONFIG = "cn.callalin.android.web.WEB_SETTING";
    public static final String INTENT_URL_EDITABLE = "__url_editable__";

    public static final String INTENT_BROWSER_OPTION_BUTTON = "browser_option_button";
    public static final String INTENT_SHARE_DATA = "share_data";
    public static final String INTENT_SHARE_FROM_PACKAGE = "share_from_package";
    public static final String INTENT_SHARE_ID = "share_id";
    public static final String INTENT_SHARE_TYPE = "shareType";
    public static final String INTENT_BASE_URL = "baseURL";
    public static final String INTENT_ORIENTATION = "showOrientation";
    public static final String INTENT_FILL_TITLE_IF_HAVE = "__fill_title_if_have__";
    public static final String INTENT_SHOW_PROGRESS = "showProgress";
    public static final String INTENT_SHOW_TOP_PANEL_NEW = "showTopPanelNew";
    public static final String INTENT_DEFAULT_TITLE = "defaultTitle";
    public static final String INTENT_URL_PARAMS_MODE = "urlParamsMode";
    public static final String INTENT_USE_HASH_TO_CONNECT_PARAMS = "useHashConnectParams";

    /**
     * Query key read first by initOrientation; the shorter ORIENTATION key is only a fallback when
     * this one is absent or empty.
     */
    private static final String ORIENTATION_NEW = "mc-web-orientation";
    public static final String ORIENTATION_VERTICAL = "portrait";
    public static final String ORIENTATION_HORIZONTAL = "landscape";
    public static final String ORIENTATION_AUTO = "auto";

    /**
     * Query keys for the web view layer type; when both are true, the software layer is applied
     * second and so wins.
     */
    private static final String HARDWARE = "mc-web-hardware";
    private static final String SOFTWARE = "mc-web-software";

    /**
     * The value is parsed with Boolean.parseBoolean, so anything other than "true" (any case)
     * turns the app call-up off.
     */
    private static final String CALL_APP_AFTER_CLOSE = "mc-web-call-app";//关闭webview之后，调起app

    /**
     * 参数为 mc-web-tel=call 时，直接拨打电话，不弹出确认框。
     */
    private static final String TEL_ACTION_KEY = "mc-web-tel";

    public static final String LOCAL_ERROR_PAGE_URL = "file:///android_asset/core/error_page/error.htm";

    public static final String EXTRA_IMAGE_SELECTED = "image_selected";

    public static final String INTENT_FINISH_AFTER_REDIRECT = "finishAfterRedirect";

    // 从图库中选取图片的请求码
    private static final int SELECT_PICTURE_REQUEST_CODE = 2014;
    public static final int JS_SELECT_PHOTO_REQUEST_CODE = 2015;

    /**
     * Serves both as the preference file name for the per-URL offline and net-first flags and as
     * the share name placed in the protocol request.
     */
    public static final String SHARE_NAME = "html5_share";

    /**
     * Default share type; updateShareIdFromUrl replaces it only when the URL carries a non-empty
     * shareType parameter.
     */
    private String shareType = "4";
    private String shareId;
    /**
     * When set, its value is taken as the share id at the start of every updateShareIdFromUrl
     * call, before any shareKey in the URL overrides it.
     */
    private StringProvider shareIdProvider;

    public static final String INTENT_OPEN_ASYNC = "open_async";
    /**
     * When false, initUI shows a cancelable progress dialog and hides the root view while the page
     * loads; cancelling the dialog is routed to a listener that receives the activity.
     */
    @Extra("open_async")
    boolean openAsync = true;

    /**
     * 是否禁用关闭按钮，当页面host匹配配置中的规则时设置为true，返回时将不显示关闭按钮
     */
    private boolean disableCloseButton;
    private boolean callAppAfterClose = true;

    /**
     * Cleared only by a URL carrying mc-web-tel=call; nothing shown sets it back to true.
     */
    private boolean showTelDialog = true;

    protected String loadURL;
    /**
     * Read from preferences keyed by the start URL and passed to addWebJS in initUI.
     */
    private volatile boolean netFirst;
    /**
     * Set only for URLs on one fixed host, from the path without its leading slash; when present
     * it replaces both the group and the action of phone-call requests.
     */
    private String openresCode;//打开来源，在调起拨换时，需要统计
    private WebSettingReceiver receiver;

    @ViewById(resName = "html_small_back_btn")
    private ImageView htmlSmallBackBtn;
    @ViewById(resName = "root")
    InputMethodLinearLayout rootView;
    @ViewById(resName = "top_title")
    private TextView titleView;
    /**
     * These flags keep their last value, so a later URL that omits the hardware or software key
     * reapplies the previous setting.
     */
    private boolean lastHardwareStatus;
    private boolean lastSoftwareStatus;

    @AfterViews
    public void afterViews() {
        // URL edit mode is wired before initData so its listeners exist before the first page
        // loads.
        if (urlEditable) {
            enableUrlEditMode();
        }
        // initData must run first: it sets loadURL and creates formInjectHelper, both of which
        // updateParamsFromUrl relies on, and initUI then reads the fields it fills.
        initData();
        // Query switches are applied before initUI so that initUI's landscape intent extra can
        // still override the orientation chosen from the URL.
        updateParamsFromUrl(loadURL);
        initUI();
        // Remote debugging of web content exists only from API 19, and it is turned on only in
        // debug builds.
        if (TaskExecutor.isDebug() && Build.VERSION.SDK_INT >= 19) {
            CallalinWebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Extra("__url_editable__")
    private boolean urlEditable;

    /**
     * Prefills the URL bar from the intent's base URL; tapping the title opens the edit layout,
     * and the cancel and delete buttons hide the keyboard and clear the text.
     */
    private void enableUrlEditMode() {
        String url = getIntent().getStringExtra(INTENT_BASE_URL);
        final EditText editText = (EditText) findViewById(R.id.url_content);
        final View editLayout = findViewById(R.id.url_content_root);
        editText.setText(url);
        editText.setOnEditorActionListener(new UrlBarListener(this, editText));
        titleView.setOnClickListener(new UrlEditClickListener(this, editLayout, editText));
        findViewById(R.id.cancel).setOnClickListener(new HideKeyboardClickListener(this, editLayout));
        findViewById(R.id.del_content).setOnClickListener(new ClearTextClickListener(this, editText));
    }

    /**
     * Accepts the IME Go action, or a hardware Enter only on its key-down event, so one key press
     * is not counted twice on its up event.
     */
    final boolean isCareSoftInputAction(int actionId, KeyEvent event) {
        return actionId == EditorInfo.IME_ACTION_GO
                || (event != null
                && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                && event.getAction() == KeyEvent.ACTION_DOWN);
    }

    final void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // the window's own token: hiding the URL bar first leaves no focused view in touch mode
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 从url中更新相关参数的值
     *
     * @param url 链接地址
     */
    final void updateParamsFromUrl(final String url) {
        if (!StringUtils.isBlank(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    initHardware(uri);
                    initSoftware(uri);
                    initOrientation(uri);
                    updateTelAction(uri);
                    updateOpenresCode(uri);
                    initCallAppAfterClose(uri);
                }
            } catch (Exception e) {
                LogUtils.error("默认替换", e);
            }

        }
    }

    /**
     * The default is true; only a non-empty value changes it.
     */
    private void initCallAppAfterClose(Uri uri) {
        String s = uri.getQueryParameter(CALL_APP_AFTER_CLOSE);
        if (StringUtils.isNotEmpty(s)) {
            callAppAfterClose = Boolean.parseBoolean(s);
        }
    }

    private void initHardware(Uri uri) {
        String s = uri.getQueryParameter(HARDWARE);
        if (StringUtils.isNotEmpty(s)) {
            lastHardwareStatus = Boolean.parseBoolean(s);
        }
        // Layer types can only be set from API 11, hence the version check; a false flag does not
        // reset a layer type set earlier.
        if (Build.VERSION.SDK_INT > 10 && lastHardwareStatus) {
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }
    }

    private void initSoftware(Uri uri) {
        String s = uri.getQueryParameter(SOFTWARE);
        if (StringUtils.isNotEmpty(s)) {
            lastSoftwareStatus = Boolean.parseBoolean(s);
        }
        if (Build.VERSION.SDK_INT > 10 && lastSoftwareStatus) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * With no orientation parameter the activity is forced to portrait; an unrecognised value
     * leaves the current request unchanged, e.g. "landscape" gives landscape, "auto" follows the
     * sensor and "upright" does nothing.
     */
    private void initOrientation(Uri uri) {
        String orientation = uri.getQueryParameter(ORIENTATION_NEW);
        if (StringUtils.isEmpty(orientation)) {
            orientation = uri.getQueryParameter(ORIENTATION);
        }
        if (!StringUtils.isNotEmpty(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (ORIENTATION_VERTICAL.equals(orientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (ORIENTATION_HORIZONTAL.equals(orientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (ORIENTATION_AUTO.equals(orientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    private void updateTelAction(Uri uri) {
        final String call = uri.getQueryParameter(TEL_ACTION_KEY);
        if ("call".equals(call)) {
            showTelDialog = false;
        }
    }

    /**
     * Only the one fixed host sets openresCode, e.g. a path "/abc" gives "abc"; an empty path
     * makes substring throw, which the catch in updateParamsFromUrl logs.
     */
    private void updateOpenresCode(Uri uri) {
        String host = UrlUtils.getHost(uri.toString());
        if ("123.click.kakamobi.cn".equals(host)) {
            String path = uri.getPath();
            openresCode = path.substring(1);
            formInjectHelper.setOpenresCode(openresCode);
        }
    }

    /**
     * An empty number does nothing; otherwise the click is logged and a call request is built,
     * with the group and action switched to "openres" and openresCode when that code is set.
     */
    private void doTelAction(String phoneNumber, String clickSource, String pageName) {
        if (!StringUtils.isEmpty(phoneNumber)) {
            EventLogger.onEvent(clickSource);
            String group = CALL_PHONE_TEL_GROUP;
            String action = clickSource;
            if (StringUtils.isNotEmpty(openresCode)) {
                group = "openres";
                action = openresCode;
            }
            PhoneCallRequest request = new PhoneCallRequest(phoneNumber, group, action, pageName);
            // In confirm mode the request is flagged as needing confirmation and passed to the
            // manager, then a non-cancelable dialog offers confirm and cancel listeners that both
            // receive the number and click source.
            if (showTelDialog) {
                request.setNeedConfirm(true);
                CallPhoneManager.getInstance().callPhone(request);
                String callPhoneDialogMessage = "拨打电话：" + phoneNumber;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(callPhoneDialogMessage);
                builder.setPositiveButton("确定", new CallPhoneConfirmListener(this, phoneNumber, clickSource));
                builder.setNegativeButton("取消", new CallPhoneCancelListener(this, phoneNumber, clickSource));
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                request.setNeedConfirm(false);
                CallPhoneManager.getInstance().callPhone(request);
            }
        }
    }

    @ViewById(resName = "top_panel")
    RelativeLayout topPanel;

    @ViewById(resName = "webview_progress")
    ProgressBar progressBar;

    @ViewById(resName = "web_view")
    protected CallalinWebView webView;

    @Extra(INTENT_STATISTICS_ID)
    private String statisticsEventId;

    @Extra(INTENT_STATISTICS_NAME)
    private String statisticsEventName;

    @Extra(INTENT_BROWSER_OPTION_BUTTON)
    private String browserOptionButton;

    @Extra("defaultTitle")
    String pageName;
    @Extra("finishAfterRedirect")
    boolean finishAfterRedirect;
    private ProtocolRequest data;
    private ProtocolRouter protocolRouter;
    /**
     * Read from preferences per start URL, defaulting to true; when true, initProgressBar hides
     * the progress bar.
     */
    boolean offLine;//是否离线访问
    volatile boolean showProgress;//是否显示进度条
    boolean showTopPanel;//是否在顶部显示专用头部
    /**
     * Start URL plus any appended common parameters; this, not loadURL, is what gets loaded and
     * stored in the request data.
     */
    StringBuilder loadBuilder;

    private boolean hideRightButton;
    boolean fillTitleIfHave;//如果获取到页面标题，是否填充页面标题
    /**
     * While set, doBack stops navigating the web view's history and closes the activity instead.
     */
    volatile boolean webViewReceivedError;//网页请求错误
    private long pageStartTime;
    /**
     * Exposed to page JavaScript as "callalinInject" in initUI and given the start URL and
     * open-source code.
     */
    FormInjectHelper formInjectHelper;//表单注入器

    @Override
    protected void onResume() {
        super.onResume();
        // A file-chooser callback still pending when the activity resumes is dropped.
        if (uploadFile != null) {
            uploadFile = null;
        }
        if (StringUtils.isNotEmpty(pageName)) {
            Analytics.pageStart(this, pageName);
        }
        // Set only on the first resume, so the duration logged in onDestroy covers the whole
        // visit, not just the time since the last resume.
        if (pageStartTime == 0) {
            pageStartTime = System.currentTimeMillis();
        }
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Only available if build version >= 11
                webView.onResume();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Only available if build version >= 11
                webView.onPause();
            }
        }
        if (StringUtils.isNotEmpty(pageName)) {
            Analytics.pageEnd(this, pageName);
        }
    }

    /**
     * The receiver registered in initData is unregistered here, and duration stats are logged only
     * when both the statistics id and name came in the intent.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        if (StringUtils.isNotEmpty(statisticsEventId) && StringUtils.isNotEmpty(statisticsEventName)) {
            final long pageEndTime = System.currentTimeMillis();
            classifyUserBehaviorInWebView(pageEndTime - pageStartTime);
        }
        destroyWebView();
        super.onDestroy();
    }

    public void destroyWebView() {
        if (webView != null) {
            // The web view is taken out of its parent before destroy, and the field is nulled so
            // the null checks in onResume and onPause skip it afterwards.
            ViewGroup vg = (ViewGroup) webView.getParent();
            vg.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Whole seconds are found by integer division, e.g. 4,999 ms gives 4 and lands in the under-5
     * bucket, while 12,345 ms gives 12 and lands in 10-30; the raw milliseconds go to the duration
     * event and the bucketed name to a separate "-duration" event.
     */
    private void classifyUserBehaviorInWebView(long timeSpan) {
        int seconds = (int) (timeSpan / 1000);
        String sub;
        if (seconds < 5) {
            sub = statisticsEventName + "(小于5秒)";
        } else if (seconds < 10) {
            sub = statisticsEventName + "(5-10秒)";
        } else if (seconds < 30) {
            sub = statisticsEventName + "(10-30秒)";
        } else if (seconds < 60) {
            sub = statisticsEventName + "(30-60秒)";
        } else {
            sub = statisticsEventName + "(大于60秒)";
        }
        EventLogger.onEventDuration(statisticsEventId, statisticsEventName, timeSpan);
        EventLogger.onEvent(statisticsEventId + "-duration", sub);
    }

    final boolean isCurrentOrientationLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    final void dismissSmallBackBtn() {
        htmlSmallBackBtn.setVisibility(View.GONE);
    }

    final void showSmallBackBtn() {
        htmlSmallBackBtn.setVisibility(View.VISIBLE);
        htmlSmallBackBtn.setOnClickListener(new FinishClickListener(this));
    }

    /**
     * Builds the protocol request before creating the chrome client, since the client receives it,
     * and attaches the JavaScript interface before loadUrl so the first page can reach it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initUI() {
        View.OnClickListener listener = this;
        // The option button is shown unless the intent asked to hide it.
        if (!hideRightButton) {
            findViewById(R.id.btn_browser_option).setVisibility(View.VISIBLE);
        }
        rootView.setOnSizeChangeListener(new TopPanelVisibilityListener(this));
        if (showTopPanel) {
            topPanel.setVisibility(View.VISIBLE);
        } else {
            topPanel.setVisibility(View.GONE);
        }
        webView.addWebJS(netFirst);

        webView.addJavascriptInterface(formInjectHelper, "callalinInject");

        initProgressBar();

        // One request object is shared by the web view, the chrome client and the protocol router;
        // updateShareIdFromUrl later writes the current share id into it.
        data = new ProtocolRequest();
        data.webView = webView;
        data.shareId = shareId;
        data.statisticsId = statisticsEventId;
        data.statisticsName = statisticsEventName;

        data.shareName = SHARE_NAME;
        data.showTopPanel = showTopPanel;
        data.extras = new HashMap<>();
        data.loadUrl = loadBuilder.toString();

        webView.setProtocolData(data);

        CallalinWebChromeClient callalinWebChromeClient = getCallalinWebChromeClient(data);
        webView.setWebChromeClient(callalinWebChromeClient);
        webView.setDownloadListener(new WebDownloadListener(this));

        if (!StringUtils.isBlank(pageName)) {
            updateTitle(pageName);
        }

        webView.setOnTouchListener(new TapReloadListener(this));
        webView.setWebViewClient(new HtmlWebViewClient(this));


        // A landscape intent extra overrides the URL's orientation, hides the top panel and shows
        // the small back button that finishes the activity.
        final String orientation = getIntent().getStringExtra(INTENT_ORIENTATION);
        boolean isLandscape = ORIENTATION_HORIZONTAL.equals(orientation);
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            topPanel.setVisibility(View.GONE);
            showSmallBackBtn();
        }

        findViewById(R.id.btn_browser_back).setOnClickListener(listener);
        findViewById(R.id.btn_browser_close).setOnClickListener(listener);
        findViewById(R.id.btn_browser_option).setOnClickListener(listener);
        final String url = loadBuilder.toString();
        // If the dispatcher claims the start URL, the activity finishes without loading it.
        if (UrlDispatcher.route(url, false)) {
            finish();
        } else {
            webView.loadUrl(url);
        }
        if (!openAsync) {
            if (progressDialogOpenAsync == null) {
                progressDialogOpenAsync = new ProgressDialog(this);
                progressDialogOpenAsync.setCanceledOnTouchOutside(false);
                progressDialogOpenAsync.setCancelable(true);
                progressDialogOpenAsync.setOnCancelListener(new FinishOnCancelListener(this));
                progressDialogOpenAsync.setOnDismissListener(new RootVisibilityDismissListener(this));
            }
            progressDialogOpenAsync.show();
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    ProgressDialog progressDialogOpenAsync;

    /**
     * Prefix order matters: "mc-web" is tested before the wider "mc-" prefix, which would
     * otherwise catch it; file URLs return false so the web view loads them itself, and unknown
     * schemes go to a browsable VIEW intent, whose failure is only logged.
     */
    protected boolean handleCallalinProtocol(WebView webView, String url) {
        boolean handled = true;
        Uri uri = Uri.parse(url);

        if (url.startsWith("tel")) {
            doTelAction(getPhoneNumber(url), webView.getUrl(), pageName);
        } else if (url.startsWith("file:")) {
            // 如果以file:开头，不拦截，由webView继续处理
            handled = false;
        } else if (url.startsWith("mc-web")) {
            data.setCall(uri, webView.getUrl());
            handleCallalinProtocol(data);
        } else if (url.startsWith("mc-")
                || url.startsWith("http:")
                || url.startsWith("https:")) {
            handled = tryStartActivity(url);
        } else {
            // Otherwise allow the OS to handle it
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            } catch (Exception e) {
                LogUtils.error("默认替换", e);
            }
        }
        return handled;
    }

    /**
     * Only a single-colon URL yields a number, e.g. "tel:010-1234-5678" gives "01012345678"; any
     * other shape returns null and doTelAction then does nothing.
     */
    private String getPhoneNumber(String url) {
        LogUtils.debug("Orin", "tel-protocol : " + url);
        String[] nums = url.split(":");
        if (nums.length == 2) {
            return nums[1].replace("-", "");
        }
        return null;
    }

    private boolean tryStartActivity(String url) {
        return UrlDispatcher.route(url, false);
    }

    private String handleCallalinProtocol(ProtocolRequest data) {
        return protocolRouter.handleRequest("", data);
    }

    private CallalinWebChromeClient getCallalinWebChromeClient(ProtocolRequest data) {
        return new PromptAndTitleChromeClient(this, data, progressBar);
    }

    /**
     * Share channels and image URL from the request data win; the current page's placeChannel and
     * shareData parameters fill in whichever is empty.
     */
    final void showSettingPanel() {
        String channels = null, shareDateUrl = null;
        if (data.shareData != null) {
            channels = data.shareData.getKey();
            shareDateUrl = data.shareData.getValue();
        }
        String urlChannels = getUrlParam(webView.getUrl(), "placeChannel");
        String urlShareData = MiscUtils.getUrlParameter(webView.getUrl(), "shareData");
        if (!StringUtils.isNotEmpty(channels)) {
            channels = urlChannels;
        }
        if (!StringUtils.isNotEmpty(shareDateUrl)) {
            shareDateUrl = urlShareData;
        }
        ShareDialogBuilder builder = new ShareDialogBuilder(this);
        builder.setTitle(getPackageName())
                .setButtons(browserOptionButton)
                .setUrl(shareId)
                .setChannels(channels)
                .setImageUrl(shareDateUrl)
                .setShareType(shareType)
                .setListener(new WebShareActionListener(this));
        builder.build().show();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_browser_back) {
            doBack();
        } else if (id == R.id.btn_browser_close) {
            finish();
        } else if (id == R.id.btn_browser_option) {
            showSettingPanel();
        }
    }

    /**
     * 点击返回
     */
    private void doBack() {
        if (webView.canGoBack() && !webViewReceivedError) {
            if (findViewById(R.id.btn_browser_close).getVisibility() != View.VISIBLE && !disableCloseButton) {
                findViewById(R.id.btn_browser_close).setVisibility(View.VISIBLE);
            }
            webView.goBack();
        } else {
            if (callAppAfterClose) {
                ActivityUtils.closeAndCallApp(this);
            } else {
                // 点击返回，直接结束Activity
                finish();
            }
        }
    }

    /**
     * A blank URL gives an empty string, but a URL without the parameter gives null from
     * getQueryParameter, so callers must handle both.
     */
    private String getUrlParam(String url, String name) {
        String shareIdResult = "";
        if (StringUtils.isBlank(url)) {
            return shareIdResult;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                shareIdResult = uri.getQueryParameter(name);
            }
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
        return shareIdResult;
    }

    /**
     * 根据传入的URL解析shareId和shareType
     */
    final void updateShareIdFromUrl(final String url) {
        if (shareIdProvider != null) {
            shareId = shareIdProvider.provide();
        }
        if (!StringUtils.isBlank(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String shareIdResult = uri.getQueryParameter("shareKey");
                    String shareTypeResult = uri.getQueryParameter("shareType");
                    if (StringUtils.isNotEmpty(shareIdResult)) {
                        shareId = shareIdResult;
                    }
                    if (StringUtils.isNotEmpty(shareTypeResult)) {
                        shareType = shareTypeResult;
                    }
                }
            } catch (Exception e) {
                LogUtils.error("默认替换", e);
            }
        }
        // The page's protocol calls (share/open) read the id from the request data.
        if (data != null) {
            data.shareId = shareId;
        }
    }

    private void initProgressBar() {
        if (offLine) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    final void updateTitle(String title) {
        // Empty titles are ignored; in URL edit mode the bar shows the current page's host instead
        // of the title, falling back to the title only before any URL is loaded.
        if (!StringUtils.isEmpty(title)) {
            if (urlEditable) {
                final String currentUrl = webView.getUrl();
                titleView.setText(currentUrl != null ? Uri.parse(currentUrl).getHost() : title);
            } else {
                titleView.setText(title);
            }
        }
    }

    /**
     * The base URL extra must be present, since new StringBuilder(null) throws a
     * NullPointerException.
     */
    private void initData() {
        formInjectHelper = new FormInjectHelper();
        formInjectHelper.init();
        protocolRouter = new ProtocolRouter();
        loadURL = getIntent().getStringExtra(HTML5WebView2.INTENT_BASE_URL);
        loadBuilder = new StringBuilder(loadURL);
        // With no extra, the white-list mode applies, so parameters are appended only to URLs the
        // config manager approves; file URLs never get parameters.
        final ParamsMode mode = ParamsMode.from(getIntent().getIntExtra(INTENT_URL_PARAMS_MODE, ParamsMode.WHITE_LIST.mode));
        // The hash extra defaults to true, so the flag passed to appendParams is false unless the
        // intent sets the extra to false.
        boolean mergeParamsIntoQuery = !getIntent().getBooleanExtra(INTENT_USE_HASH_TO_CONNECT_PARAMS, true);
        if (!loadBuilder.toString().startsWith("file:")) {
            switch (mode) {
                case ALL:
                    CommonParams.appendParams(loadBuilder, "4.3", null, mergeParamsIntoQuery, null);
                    break;
                case WHITE_LIST:
                    if (ConfigManager.getInstance().isWhiteListUrl(loadURL)) {
                        CommonParams.appendParams(loadBuilder, "4.3", null, mergeParamsIntoQuery, null);
                    }
                    break;
                default:
                    break;
            }
        }
        LogUtils.debug("HTML5WebView2", "url: " + loadBuilder.toString());
        offLine = PreferenceUtils.getBoolean(SHARE_NAME, loadURL, true);
        formInjectHelper.setPageUrl(loadURL);
        netFirst = PreferenceUtils.getBoolean(SHARE_NAME, loadURL, true);
        showProgress = getIntent().getBooleanExtra(INTENT_SHOW_PROGRESS, true);
        showTopPanel = getIntent().getBooleanExtra(INTENT_SHOW_TOP_PANEL_NEW, true);
        hideRightButton = getIntent().getBooleanExtra(INTENT_HIDE_RIGHT_BUTTON, false);
        fillTitleIfHave = getIntent().getBooleanExtra(INTENT_FILL_TITLE_IF_HAVE, false);
        updateShareIdFromUrl(loadURL);

        receiver = new WebSettingReceiver(this);
        IntentFilter intentFilter = new IntentFilter(ACTION_SHOW_SHARE_DIALOG);
        intentFilter.addAction(ACTION_UPDATE_WEBVIWE_CONFIG);
        // Registered here and unregistered in onDestroy, so the two must stay paired.
        registerReceiver(receiver, intentFilter);
    }

    private ImageSelectListener pickPhotoCallback;

    /**
     * 打开相册 回调接口
     *
     * @param listener 用户选择图片后的回调
     * @param maxCount 限定用户可选图片的上限
     */
    @Override
    public void openAlbum(ImageSelectListener listener, int maxCount) {
        // The listener is kept until onActivityResult delivers the chosen images under
        // JS_SELECT_PHOTO_REQUEST_CODE.
        pickPhotoCallback = listener;
        Intent intent = AlbumImageHelper.createAlbumIntent(this, maxCount);
        startActivityForResult(intent, JS_SELECT_PHOTO_REQUEST_CODE);
    }

    /**
     * Sticky: once a configured pattern occurs anywhere in the host, e.g. pattern "shop" in host
     * "m.shop.net", the flag stays true for later pages and doBack no longer shows the close
     * button.
     */
    final void doInitDisableCloseButton(String url) {
        if (!StringUtils.isBlank(url)) {
            if (!disableCloseButton) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    JSONArray patterns = ConfigManager.getInstance().getDisableCloseButtonPatterns();
                    if (patterns != null) {
                        String host = uri.getHost();
                        if (host != null) {
                            for (int i = 0; i < patterns.size(); i++) {
                                if (host.contains(patterns.getString(i))) {
                                    disableCloseButton = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //刷新webview
    final void refreshWebView() {
        webView.reload();
    }

    @Override
    public String getStatName() {
        if (StringUtils.isEmpty(pageName)) {
            return "默认HTMLWebView2";
        } else {
            return "页面-" + pageName;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or empty file-chooser result still calls back with a null URI, so the page's
        // pending upload finishes instead of waiting.
        boolean result = resultCode == RESULT_OK && intent != null;
        if (requestCode == SELECT_PICTURE_REQUEST_CODE) {
            if (uploadFile != null) {
                Uri uri = null;
                if (result) {
                    uri = intent.getData();
                }
                uploadFile.onReceiveValue(uri);
            }
        } else if (requestCode == JS_SELECT_PHOTO_REQUEST_CODE
                && pickPhotoCallback != null
                && intent != null) {
            // A multi-select list extra is preferred; otherwise the single returned URI is turned
            // into a file path, and the callback is skipped when no path can be found.
            if (intent.getStringArrayListExtra(HTML5WebView2.EXTRA_IMAGE_SELECTED) != null) {
                pickPhotoCallback.onImagesSelected(intent.getStringArrayListExtra(HTML5WebView2.EXTRA_IMAGE_SELECTED));
            } else {
                String path = UriUtils.getPath(this, intent.getData());
                if (path != null) {
                    final List<String> images = new ArrayList<>();
                    images.add(path);
                    pickPhotoCallback.onImagesSelected(images);
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The back key is always consumed here, so system back never finishes the activity
        // directly; doBack decides between history and closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    ValueCallback<Uri> uploadFile;


    /**
     * Held weakly, so the getter returns null both when nothing was set and when the manager has
     * been collected.
     */
    private WeakReference<Object> shareDataManager;

    public Object getShareDataManager() {
        if (shareDataManager == null) {
            return null;
        } else {
            return shareDataManager.get();
        }
    }

    public void setShareDataManager(Object manager) {
        shareDataManager = new WeakReference<>(manager);
    }

    public void setShareIdProvider(StringProvider shareIdProvider) {
        this.shareIdProvider = shareIdProvider;
    }
}
