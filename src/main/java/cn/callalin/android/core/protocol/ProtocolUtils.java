/*
 * Implements the native side of a web-page protocol. Most public methods read query parameters
 * from a ProtocolRequest's uri and act by starting activities, sending broadcasts, showing dialogs
 * or dialing. Replies go through request.webView.handleCallback, and most are shaped by putResult.
 * httpRequest runs the call as a background task and blocks on a latch until the task finishes or
 * times out, while abortHttp records ids in a shared expiring map that httpRequest checks
 * afterward. Share callbacks registered by addShareCallback are all fired later by
 * invokeShareCallbacks, and isTrustedHost gates system info by matching the url's host against
 * regex patterns.
 */
package cn.callalin.android.core.protocol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callalin.android.core.EventLogger;
import cn.callalin.android.core.activity.HTML5WebView2;
import cn.callalin.android.core.api.params.CommonParams;
import cn.callalin.android.core.callphone.CallPhoneManager;
import cn.callalin.android.core.callphone.PhoneCallRequest;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.http.NameValuePair;
import cn.callalin.android.core.protocol.data.KeyValuePair;
import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.DimenUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.PhoneEntry;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.UrlUtils;
import cn.callalin.android.framework.core.R;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.HttpUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolUtils {
    /**
     * Maps an aborted httpId to the time in milliseconds after which cleanupAborted may drop it;
     * abortHttp sets entries and httpRequest reads them.
     */
    private static Map<String, Long> abortedHttpIds = new HashMap();

    /**
     * Host regexes for isTrustedHost; each accepts the named domain itself or any subdomain of it.
     */
    private static List<String> trustedHostPatterns = new ArrayList();
    private static StringPredicate urlChecker;

    /**
     * Page request -> the callback its share/on call named; the page's later calls change
     * request.callbackId.
     */
    private static final Map<ProtocolRequest, String> shareCallbacks = new WeakHashMap<ProtocolRequest, String>();

    static {
        // Example: the alpha pattern matches "alpha.example" and "m.alpha.example" but not
        // "xalpha.example", because any prefix must end with a dot.
        trustedHostPatterns.clear();
        trustedHostPatterns.add("^((.{1,}\\.)?)alpha\\.example$");
        trustedHostPatterns.add("^((.{1,}\\.)?)bravo\\.example$");
        trustedHostPatterns.add("^((.{1,}\\.)?)charlie\\.example$");
        trustedHostPatterns.add("^((.{1,}\\.)?)delta\\.example$");
        trustedHostPatterns.add("^((.{1,}\\.)?)echo\\.example$");
        trustedHostPatterns.add("^((.{1,}\\.)?)foxtrot\\.example$");
        trustedHostPatterns.add("^((.{1,}\\.)?)golf\\.example$");
        trustedHostPatterns.add("^((.{1,}\\.)?)hotel\\.example$");
        trustedHostPatterns.add("^((.{1,}\\.)?)india\\.example$");
        trustedHostPatterns.add("^((.{1,}\\.)?)juliet\\.example$");
        trustedHostPatterns.add("^((.{1,}\\.)?)kilo\\.example$");
        trustedHostPatterns.add("^((.{1,}\\.)?)lima\\.example$");
        trustedHostPatterns.add("^((.{1,}\\.)?)mike\\.example$");
    }

    /**
     * Opens the page's url parameter in HTML5WebView2 from the current activity. A missing flag
     * defaults to true, while a present value counts as true only when it reads "true" in any
     * case, so titleBar=yes hides the title bar. A null request does nothing.
     */
    public static void openWebPage(ProtocolRequest request) {
        if (request != null) {
            Uri uri = request.uri;
            String url = uri.getQueryParameter("url");
            boolean isExpectedUrl = true;
            if (request.checkUrl) {
                if (getUrlChecker() != null) {
                    // a url the checker accepts is not opened here
                    isExpectedUrl = !getUrlChecker().accept(url);
                }
            }
            if (!isExpectedUrl) {
                return;
            }

            String orientation = uri.getQueryParameter("orientation");
            String v = uri.getQueryParameter("titleBar");
            boolean showTopPanelNew = StringUtils.isEmpty(v) ? true : Boolean.valueOf(v).booleanValue();
            String defaultTitle = uri.getQueryParameter("title");

            v = uri.getQueryParameter("menu");
            // menu is inverted into hideRightButton, so menu=false hides the right button.
            boolean showRightButtonNew = !StringUtils.isEmpty(v) ? Boolean.valueOf(v).booleanValue() : true;

            String menu = uri.getQueryParameter("button");

            v = uri.getQueryParameter("async");
            boolean openAsync = StringUtils.isEmpty(v) ? true : Boolean.valueOf(v).booleanValue();

            Intent intent = new Intent(TaskExecutor.getContext(), HTML5WebView2.class);
            intent.putExtra("baseURL", url);
            intent.putExtra("defaultTitle", defaultTitle);
            intent.putExtra("showOrientation", orientation);
            intent.putExtra("showProgress", true);
            intent.putExtra("showTopPanelNew", showTopPanelNew);
            intent.putExtra("statisticsId", request.statisticsId);
            intent.putExtra("statisticsName", request.statisticsName);
            intent.putExtra("hideRightButton", !showRightButtonNew);
            intent.putExtra("browser_option_button", menu);
            intent.putExtra("open_async", openAsync);
            TaskExecutor.getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * Steps back in the request's WebView history only when there is history to go back to;
     * otherwise nothing happens, and no callback is sent either way.
     */
    public static void goBack(ProtocolRequest request) {
        WebView webView = request.webView;
        if (webView.canGoBack())
            webView.goBack();
    }

    public static void finishActivity() {
        TaskExecutor.getCurrentActivity().finish();
    }

    public static void showSettingDialog() {
        Intent intent = new Intent("__action_show_setting_dialog__");
        TaskExecutor.getContext().sendBroadcast(intent);
    }

    public static void showToast(String str) {
        UiUtils.showToast(str);
    }

    /**
     * Phone numbers come from the JSON object in the phone parameter. Without a title, the first
     * parsed entry is dialed at once. With a title, a chooser dialog is posted to the UI thread,
     * but only while the current activity is not finishing. An empty or unparsable list shows a
     * toast instead.
     */
    public static void callPhone2(ProtocolRequest request) {
        if (request != null) {
            Uri uri = request.uri;
            String title = uri.getQueryParameter("title");
            String group = uri.getQueryParameter("group");
            String label = uri.getQueryParameter("label");
            String source = uri.getQueryParameter("source");

            String phone = uri.getQueryParameter("phone");
            List<PhoneEntry<String, String>> phones = parsePhoneList(phone);
            if (CollectionUtils.isEmpty(phones)) {
                UiUtils.showToast("当前电话为空");
            } else {
                if (StringUtils.isEmpty(title)) {
                    PhoneEntry<String, String> entry = phones.get(0);
                    String number = entry.number.replace("-", "");
                    PhoneCallRequest phoneCallRequest = new PhoneCallRequest(number, group, source, label);
                    CallPhoneManager.getInstance().callPhone(phoneCallRequest);
                } else {
                    if (!TaskExecutor.getCurrentActivity().isFinishing())
                        TaskExecutor.postOnUiThread(new CallPhoneTask2(request, title, group, source, label, phones));
                }
            }
        }
    }

    /**
     * Logs an action only when both eventId and eventName are non-empty; exceptions are logged and
     * swallowed.
     */
    public static void reportEvent(ProtocolRequest r) {
        if ((r == null) || (r.uri == null)) {
            return;
        }
        try {
            Uri uri = r.uri;
            String eventId = uri.getQueryParameter("eventId");
            String eventName = uri.getQueryParameter("eventName");
            if ((TextUtils.isEmpty(eventId)) || (TextUtils.isEmpty(eventName))) {
                return;
            }
            EventLogger.logAction(eventId, eventName);
        } catch (Exception ee) {
            LogUtils.exception("默认替换", ee);
        }
    }

    /**
     * Turns each key of a JSON object into PhoneEntry(key, value), so {"Office":"010-1234"} gives
     * one entry. Malformed or null input is logged and yields an empty list, never null.
     */
    private static List<PhoneEntry<String, String>> parsePhoneList(String jsonString) {
        List entryList = new ArrayList();
        try {
            JSONObject json = new JSONObject(jsonString);
            Iterator entries = json.keys();
            while (entries.hasNext()) {
                String key = (String) entries.next();
                String value = json.optString(key);
                PhoneEntry pe = new PhoneEntry(key, value);
                entryList.add(pe);
            }
        } catch (Exception e) {
            LogUtils.exception("默认替换", e);
        }
        return entryList;
    }

    /**
     * Builds a dialog with one row per entry, showing the title and "name:number". Each row dials
     * its own entry and dismisses the dialog, and a final cancel button only dismisses. callPhone2
     * reaches this through a task posted to the UI thread, and nothing is shown when there is no
     * current activity.
     */
    static void showCallPhoneDialog(String url, String title, String group, String source, String label, List<PhoneEntry<String, String>> phones) {

        if (TaskExecutor.getCurrentActivity() == null)
            return;

        final Dialog dialog = new Dialog(TaskExecutor.getCurrentActivity(), R.style.core__dialog);

        View v = View.inflate(TaskExecutor.getContext(), R.layout.core__call_phone_dialog, null);
        dialog.setContentView(v);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.call_phone_main);


        for (PhoneEntry<String, String> entry : phones) {
            View phoneItem = View.inflate(TaskExecutor.getContext(), R.layout.core__green_button, null);

            TextView name = (TextView) phoneItem.findViewById(R.id.daijia_dialog_driver);
            TextView number = (TextView) phoneItem.findViewById(R.id.daijia_dialog_tv);
            name.setText(title);
            number.setText(new StringBuilder().append(entry.name).append(":").append(entry.number).toString());
            phoneItem.setOnClickListener(new CallPhoneClickListener(entry, group, source, label, url, dialog));
            layout.addView(phoneItem);
        }
        Button cancelBtn = new Button(TaskExecutor.getCurrentActivity());
        // The cancel button is 240 by 40 dp with a 20 dp top margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dipToPx(240.0F),
                DimenUtils.dipToPx(40.0F));
        params.topMargin = DimenUtils.dipToPx(20.0F);
        cancelBtn.setLayoutParams(params);
        cancelBtn.setBackgroundResource(R.drawable.core__white_btn);
        cancelBtn.setTextColor(-7434610);
        cancelBtn.setText("取消");
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the 20 dp value, already converted to pixels,
        // is used as it is.
        cancelBtn.setTextSize(0, DimenUtils.dipToPx(20.0F));
        cancelBtn.setOnClickListener(new DismissClickListener(dialog));
        layout.addView(cancelBtn);

        dialog.show();
    }

    /**
     * Starts another installed app named by the URL-decoded pack parameter.
     * getLaunchIntentForPackage returns null when the package is absent or has no launcher
     * activity, and then nothing happens; the same is true when there is no current activity.
     */
    public static void launchApp(Uri uri) {
        String packName;
        if (TaskExecutor.getCurrentActivity() == null)
            return;
        packName = UrlUtils.decode(uri.getQueryParameter("pack"), "UTF-8");
        if (StringUtils.isNotEmpty(packName)) {
            Intent intent = TaskExecutor.getContext().getPackageManager()
                    .getLaunchIntentForPackage(packName);
            if (intent != null) {
                TaskExecutor.getCurrentActivity().startActivity(intent);
            }
        }
    }

    /**
     * Writes the standard reply fields data, errorCode, success and message. With org.json,
     * putting a null data removes the key, so failure replies built with null carry no data field.
     */
    public static void putResult(JSONObject result, Object data,
                                 boolean success, int errorCode, String message)
            throws JSONException {
        result.put("data", data);
        result.put("errorCode", errorCode);
        result.put("success", success);
        result.put("message", message);
    }

    /**
     * Shows the message parameter with OK and cancel buttons whose listeners answer the page with
     * data "true" or "false". The dialog is not cancelable, so back or an outside tap cannot close
     * it without one of the two callbacks being sent.
     */
    public static void showConfirmDialog(String title, final ProtocolRequest request) {

        if (TaskExecutor.getCurrentActivity() == null) {
            return;
        } else {
            String msg = request.uri.getQueryParameter("message");
            AlertDialog.Builder builder = new AlertDialog.Builder(TaskExecutor.getCurrentActivity());
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(msg);
            builder.setTitle(title);
            builder.setPositiveButton("确定",
                    new ConfirmClickListener(request));

            builder.setNegativeButton("取消",
                    new CancelClickListener(request));
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public static void logMessage(final ProtocolRequest request) {
        Uri uri = request.uri;
        String tag = uri.getQueryParameter("tag");
        String msg = uri.getQueryParameter("message");
        LogUtils.info(tag, msg);
    }

    /**
     * Broadcasts a share request for one channel, lowercased, with the data stored by
     * setShareData. If setShareData was not called first, share_data is an empty string. A missing
     * channel only logs an error.
     */
    public static void share(ProtocolRequest request) {
        String channel = request.uri.getQueryParameter("channel");
        if (StringUtils.isEmpty(channel)) {
            LogUtils.error("Robin", "channel is null , are you ok?");
        } else {
            if (StringUtils.isNotEmpty(request.shareId)) {
                EventLogger.logShareClick(request.shareId);
            }
            Intent intent = new Intent("cn.callalin.android.share.DO_SHARE_SINGLE_CHANNEL");
            intent.putExtra("share_from_package", TaskExecutor.getContext().getPackageName());
            intent.putExtra("share_id", request.shareId);
            intent.putExtra("shareType", channel.toLowerCase());
            intent.putExtra("share_data", request.shareData == null ? "" : request.shareData.getValue());
            TaskExecutor.getContext().sendBroadcast(intent);
        }
    }

    /**
     * Stores the URL-decoded channel and share data on the request as a KeyValuePair; share later
     * reads only its value, not the channel stored here.
     */
    public static void setShareData(ProtocolRequest request) {
        Uri uri = request.uri;
        String channel = uri.getQueryParameter("channel");
        String shareData = uri.getQueryParameter("shareData");
        channel = UrlUtils.decode(channel, "UTF-8");
        shareData = UrlUtils.decode(shareData, "UTF-8");
        request.shareData = new KeyValuePair(channel, shareData);
    }

    /**
     * Registering the same request again replaces its stored callback id, so each request keeps a
     * single share callback.
     */
    public static void addShareCallback(ProtocolRequest request) {
        LogUtils.debug("ProtocolUtils", "addShareOnCallBack: " + request.callbackId);
        shareCallbacks.put(request, request.callbackId);
    }

    /**
     * Sends every registered page {"success":true,"data":{"channel","isSuccess","message"}}.
     * Entries stay registered, so a page is told about every later share. A failure for one page
     * is logged and the remaining pages are still called.
     */
    public static void invokeShareCallbacks(String channel, boolean isSuccess, String text) {
        Iterator<Map.Entry<ProtocolRequest, String>> iterator = shareCallbacks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ProtocolRequest, String> entry = iterator.next();
            ProtocolRequest request = entry.getKey();
            if (request == null)
                iterator.remove();
            else {
                try {
                    Map<String, Object> res = new HashMap<String, Object>();
                    Map<String, Object> data = new HashMap<String, Object>();
                    res.put("success", true);
                    data.put("channel", channel);
                    data.put("isSuccess", isSuccess);
                    data.put("message", text);
                    res.put("data", data);

                    request.webView.handleCallback(entry.getValue(), JSON.toJSONString(res));
                    LogUtils.debug("ProtocolUtils", "invokeShareOnCallback: " + entry.getValue());
                } catch (Exception e) {
                    LogUtils.info("ProtocolUtils", "oops...", e);
                }
            }
        }
    }

    /**
     * Broadcasts the title and orientation to the web settings receiver. showTopPanelNew is put
     * only when boolbar is given, so the receiver's own default applies otherwise.
     */
    public static void openWebSettings(ProtocolRequest request) {
        if (request != null) {
            Uri uri = request.uri;
            String title = uri.getQueryParameter("title");
            String orientation = uri.getQueryParameter("orientation");
            String boolbar = uri.getQueryParameter("boolbar"); // true为显示bar,false 为不显示bar

            Intent i = new Intent("cn.callalin.android.web.WEB_SETTING");
            if (StringUtils.isNotEmpty(boolbar)) {
                i.putExtra("showTopPanelNew", Boolean.valueOf(boolbar).booleanValue());
            }
            i.putExtra("defaultTitle", title);
            i.putExtra("showOrientation", orientation);
            TaskExecutor.getContext().sendBroadcast(i);
        }
    }

    /**
     * Answers with status error, success false and no data when the url is missing or cannot be
     * parsed.
     */
    private static void sendInvalidUrl(ProtocolRequest request) {
        try {
            JSONObject result = new JSONObject();
            result.put("status", "error");
            putResult(result, null, false, 0, "请求地址无效");
            request.webView.handleCallback(request.callbackId, result.toString());
        } catch (Exception e) {
            LogUtils.exception("默认替换", e);
        }
    }

    /**
     * Blocks the calling thread for up to the timeout in seconds while HttpRequestTask runs in the
     * background, then builds one reply. The status is abort if the httpId was aborted, success or
     * error if the latch reached zero, and timeout otherwise.
     */
    public static void httpRequest(Uri uri, ProtocolRequest request, CallalinProtocolHttpClient.ProtocolHttpMethod method) {
        String url = uri.getQueryParameter("url");
        String header = uri.getQueryParameter("header");
        String params = uri.getQueryParameter("params");
        String sign = uri.getQueryParameter("sign");
        boolean systemInfo = uri.getBooleanQueryParameter("systemInfo", false);
        boolean base64 = uri.getBooleanQueryParameter("base64", false);
        if (url == null) {
            sendInvalidUrl(request);
            return;
        }

        // For GET, params are turned into form pairs and appended to the url's query. The url is
        // parsed only when there are pairs, so an unparsable url without params reaches the task
        // unchanged.
        if (method.equals(CallalinProtocolHttpClient.ProtocolHttpMethod.Get)) {
            List<NameValuePair> pairParams = CallalinProtocolHttpClient.toFormParams(params);
            if (CollectionUtils.isNotEmpty(pairParams)) {
                HttpUrl parsedUrl = HttpUrl.parse(url);
                if (parsedUrl == null) {
                    sendInvalidUrl(request);
                    return;
                }
                HttpUrl.Builder builder = parsedUrl.newBuilder();
                for (NameValuePair pair : pairParams) {
                    builder.addQueryParameter(pair.getName(), pair.getValue());
                }
                url = builder.build().toString();
            }
        }

        StringBuilder requestUrl = new StringBuilder(url);
        // With systemInfo, common parameters are appended before signing, so they are part of the
        // string passed to signUrl.
        if (systemInfo) CommonParams.appendParams(requestUrl, "4.3", null, true, null);
        LogUtils.debug("Robin", "url with system info : " + requestUrl.toString());
        url = requestUrl.toString();

        if (StringUtils.isNotEmpty(sign)) {
            url = UrlUtils.signUrl(requestUrl.toString(), sign);
        }

        // The timeout is in seconds and defaults to 10; a non-numeric value such as "abc" is
        // logged and leaves it at 10.
        String timeoutStr = uri.getQueryParameter("timeout");
        int timeout = 10;
        if (StringUtils.isNotEmpty(timeoutStr)) {
            try {
                timeout = Integer.parseInt(timeoutStr);
            } catch (NumberFormatException e) {
                LogUtils.exception("默认替换", e);
            }
        }

        // One-element arrays let the background task hand back its response holder and error text.
        // An empty error text after the latch reaches zero means success.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] resultEx = new String[]{""};
        final ProtocolHttpRequest[] res = new ProtocolHttpRequest[]{new ProtocolHttpRequest()};
        TaskExecutor.executeInBackground(new HttpRequestTask(method, res, request, url, header, base64, params, resultEx, countDownLatch));

        try {
            countDownLatch.await(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtils.exception("默认替换", e);
        }

        try {
            JSONObject result = new JSONObject();
            LogUtils.info("Kai", "result content: " + res[0].url);
            // Abort is checked first, so an aborted request reports abort even if the task also
            // finished.
            if (abortedHttpIds.containsKey(request.httpId)) {
                result.put("status", "abort");
                putResult(result, null, false, 0, "请求中断");
            } else if (countDownLatch.getCount() == 0) {
                if (StringUtils.isEmpty(resultEx[0])) {
                    result.put("status", "success");
                    putResult(result, res[0].url, true, 0, "");
                } else {
                    result.put("status", "error");
                    putResult(result, res[0].url, false, 0, resultEx[0]);
                }
                // Response headers are added as a JSON string only when there are any.
                String temp = toHeaderJson(res[0].params);
                if (StringUtils.isNotEmpty(temp)) result.put("header", temp);
            } else {
                result.put("status", "timeout");
                putResult(result, null, false, 0, "请求超时");
            }

            // Drops this request's abort mark and any expired ones, so a reused httpId is not
            // later seen as aborted.
            cleanupAborted(request.httpId);

            String content = result.toString();
            request.webView.handleCallback(request.callbackId, content);
        } catch (Exception e) {
            LogUtils.exception("默认替换", e);
        }
    }

    /**
     * Returns null for null or empty headers, so the caller skips the header key.
     */
    private static String toHeaderJson(Map<String, String> params) {
        if (CollectionUtils.isEmpty(params)) {
            return null;
        }

        return JSON.toJSONString(params);
    }

    /**
     * Marks httpId as aborted for 60 seconds and passes it to the HTTP client's cancel. Empty ids
     * and the JavaScript text "undefined" are ignored. Expired marks are purged first, and
     * aborting an id that is already marked keeps its first expiry.
     */
    public static void abortHttp(Uri uri) {
        final String url = uri.getQueryParameter("url");
        final String httpId = uri.getQueryParameter("httpId");
        if (!StringUtils.isEmpty(httpId) && !"undefined".equals(httpId)) {
            cleanupAborted(null);

            LogUtils.debug("Kai", "httpIdsAbort size: " + abortedHttpIds.size());
            // Locks on ProtocolUtils.class, the same monitor that cleanupAborted holds as a static
            // synchronized method.
            synchronized (ProtocolUtils.class) {
                if (!abortedHttpIds.containsKey(httpId)) {
                    abortedHttpIds.put(httpId, System.currentTimeMillis() + 60000);
                }
            }
            CallalinProtocolHttpClient.getInstance().getClient().cancel(httpId);
        }
    }

    /**
     * Removes currentHttpId when it is non-empty, plus every entry whose expiry is before now.
     * Example: an id aborted at 1,000,000 ms expires at 1,060,000 and is purged by a call at
     * 1,060,001. Keys are collected first and removed after the loop, because removing during the
     * entrySet loop would throw ConcurrentModificationException.
     */
    private static synchronized void cleanupAborted(String currentHttpId) {
        List<String> needToRemoveKeys = new ArrayList();
        if (StringUtils.isNotEmpty(currentHttpId)) {
            needToRemoveKeys.add(currentHttpId);
        }

        long currentTime = System.currentTimeMillis();
        for (Map.Entry<String, Long> each : abortedHttpIds.entrySet()) {
            if ((each.getValue() >= currentTime) || needToRemoveKeys.contains(each.getKey())) {
                continue;
            }
            needToRemoveKeys.add(each.getKey());
        }

        for (String eachKey : needToRemoveKeys) {
            abortedHttpIds.remove(eachKey);
        }
    }

    /**
     * Uses the content ClipboardManager from API 11 on and the older text ClipboardManager below
     * that, since ClipData does not exist before API 11.
     */
    public static void copyToClipboard(String text) {
        if (Build.VERSION.SDK_INT > 10) {
            ((ClipboardManager) TaskExecutor.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText(
                            (CharSequence) null, text));
        } else {
            ((android.text.ClipboardManager) TaskExecutor.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE))
                    .setText(text);
        }
    }

    /**
     * Returns the text of the first clip item, or an empty string when the clipboard is empty or
     * the item has no text.
     */
    public static String getClipboardText() {
        String text = "";
        if (Build.VERSION.SDK_INT > 10) {
            ClipboardManager clipboard = (ClipboardManager) TaskExecutor.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
                if (clipText != null) {
                    text = clipText.toString();
                }
            }
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) TaskExecutor
                    .getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                text = clipboard.getText().toString();
            }
        }
        return text;
    }

    /**
     * When this is null, openWebPage skips the check even for requests that have checkUrl set.
     */
    public static StringPredicate getUrlChecker() {
        return urlChecker;
    }

    /**
     * Returns common device parameters as JSON only for pages on trusted hosts; every other page
     * gets an empty string.
     */
    public static String getSystemInfoJson(ProtocolRequest request) {
        String ret = "";
        if (isTrustedHost(request.currentUrl))
            ret = new JSONObject(CommonParams.buildParams("4.3")).toString();
        return ret;
    }

    /**
     * Accepts file urls and urls whose host fully matches a pattern. It works on a copy of the
     * list, so debug builds can put the resource white list in front without changing the static
     * list. Any exception, such as one from a url without a host, is logged and gives false.
     */
    public static boolean isTrustedHost(String url) {
        boolean b = false;
        List<String> currentList = new ArrayList<String>(ProtocolUtils.trustedHostPatterns);
        if (TaskExecutor.isDebug())
            currentList.addAll(0, Arrays.asList(TaskExecutor.getContext().getResources().getStringArray(R.array.core__host_white_list)));

        try {
            Uri u = Uri.parse(url);
            if ("file".equals(u.getScheme())) {
                b = true;
            } else {
                String host = u.getHost();
                for (String pt : currentList) {
                    if (Pattern.compile(pt).matcher(host).matches()) {
                        b = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.debug("Kai", null, e);
        }
        return b;
    }
}
