/*
 * Routes web protocol URIs by host and path to native actions and to handlers registered at
 * runtime. handleRequest first runs the built-in branch for the web, share, system, http/https or
 * native hosts. It then looks up a registered handler under host plus path, whose reply replaces
 * any built-in one. Registration and the advertised protocol version are static, shared by every
 * router instance.
 */
package cn.callalin.android.core.protocol;

import android.app.Activity;
import android.net.Uri;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.ui.CallalinWebView;
import cn.callalin.android.core.utils.AppletUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.core.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内部协议路由
 *
 */
public class ProtocolRouter {
    /**
     * Reported by system/version; registerWithVersion replaces it when
     * MiscUtils.compareVersion(current, new) returns -1.
     */
    private static String version = "3.1";
    /**
     * Concurrent map keyed by host plus path, such as share/setting; registering a route again
     * replaces its handler.
     */
    private static Map<String, ProtocolHandler> handlers = new ConcurrentHashMap<String, ProtocolHandler>();

    /**
     * 注册协议,如果使用该方法注册协议，协议的version将使用当前ProtocolRouter类管理的version，参考{@link #version}
     * @param route 协议路由/host"/"path,如共享设置的路由为 share/setting
     * @param handler 路由对应的协议实现类
     */
    @Deprecated
    public static void register(String route, ProtocolHandler handler) {
        registerWithVersion(route, handler, version);
    }

    /**
     * 注册协议,为每个协议指定了一个版本号，指version将基于所有注册协议的版本最新的版本
     * @param route 协议路由/host"/"path,如共享设置的路由为 share/setting
     * @param handler 路由对应的协议实现类
     * @param version 路由对应的协议版本
     */
    public static void registerWithVersion(String route, ProtocolHandler handler, String version) {
        // Empty routes and null handlers are dropped silently, leaving the map and the version
        // untouched.
        if (StringUtils.isEmpty(route) || handler==null) {
            return;
        }
        handlers.put(route, handler);
        if (MiscUtils.compareVersion(ProtocolRouter.version, version)==-1) {
            ProtocolRouter.version = version;
        }
    }

    /**
     * 请求的入口
     *
     * @param url
     * @param request
     * @return 返回给网页的结果，activity或request为空时返回null
     */
    public String handleRequest(String url, ProtocolRequest request) {
        // Requests need a live Activity from TaskExecutor; without one, or with a null request,
        // the method returns null and runs nothing.
        Activity activity = TaskExecutor.getActivity();
        if (activity != null && request != null) {
            Uri uri = request.uri;

            String host = uri.getHost();

            String path = uri.getPath();
            // Stays empty for routes that only trigger side effects; only system/version,
            // system/copy without text, system/info and registered handlers fill it.
            String response = "";

            LogUtils.debug("Sevn", "protocol 2 : " + path +
                    "--host: " + uri.getHost());

            if ("web".equals(host)) {
                if ("/open".equals(path)) {
                    ProtocolUtils.openWebPage(request);
                } else if ("/setting".equals(path)) {
                    ProtocolUtils.openWebSettings(request);
                } else if ("/back".equals(path)) {
                    ProtocolUtils.goBack(request);
                } else if ("/close".equals(path)) {
                    ProtocolUtils.finishActivity();
                } else if ("/menu".equals(path)) {
                    ProtocolUtils.showSettingDialog();
                }
            } else if ("share".equals(host)) {
                if ("/open".equals(path)) {
                    ProtocolUtils.share(request);
                } else if ("/setting".equals(path)) { //预定义三个渠道的 预设文案
                    ProtocolUtils.setShareData(request);
                } else if ("/on".equals(path)) {
                    ProtocolUtils.addShareCallback(request);
                }
            } else if ("system".equals(host)) {
                if ("/call".equals(path)) {
                    ProtocolUtils.callPhone2(request);
                } else if ("/log".equals(path)) {
                    ProtocolUtils.logMessage(request);
                } else if ("/open".equals(path)) {
                    ProtocolUtils.launchApp(uri);
                } else if ("/toast".equals(path)) {
                    String message = uri.getQueryParameter("message");
                    ProtocolUtils.showToast(message);
                } else if ("/alert".equals(path)) {
                    String message = uri.getQueryParameter("message");
                    String title = uri.getQueryParameter("title");
                    //TODO 缺省字段做处理

                    if (!activity.isFinishing()) {
                        // Shown directly on the calling thread, and only while the Activity is not
                        // finishing.
                        AppletUtils.showAlert(message, title, "", request.webView);
                    }

                } else if ("/confirm".equals(path)) {
                    // Posted through TaskExecutor rather than run inline, as album opening is
                    // below.
                    TaskExecutor.post(new ConfirmTask(this, request));
                } else if ("/version".equals(path)) {
                    response = version;
                } else if ("/copy".equals(path)) {
                    String data = uri.getQueryParameter("text");
                    // With text, the clipboard is written and the reply stays empty; without text,
                    // the current clipboard text is returned.
                    if (StringUtils.isNotEmpty(data)) {
                        ProtocolUtils.copyToClipboard(data);
                    } else {
                        response = ProtocolUtils.getClipboardText();
                    }
                } else if ("/info".equals(path)) {
                    response = ProtocolUtils.getSystemInfoJson(request);
                } else if ("/stat".equals(path)) {
                    ProtocolUtils.reportEvent(request);
                }
            } else if ("http".equals(host) || "https".equals(host)) {
                if ("/get".equals(path)) {
                    // The http and https hosts share the get, post and abort paths, and the HTTP
                    // method is chosen by path.
                    ProtocolUtils.httpRequest(uri, request, CallalinProtocolHttpClient.ProtocolHttpMethod.Get);
                } else if ("/post".equals(path)) {
                    ProtocolUtils.httpRequest(uri, request, CallalinProtocolHttpClient.ProtocolHttpMethod.Post);
                } else if ("/abort".equals(path)) {
                    ProtocolUtils.abortHttp(uri);
                }
            } else if ("native".equals(host)) {
                if ("/album".equals(path)) {
                    // The selected images are answered later through the request's callbackId, not
                    // through this return value.
                    TaskExecutor.post(new AlbumTask(this, activity, request));
                } else if ("/saveImage".equals(path)) {
                    // Runs on the calling thread; saveImage answers through the callback, so the
                    // response here stays empty.
                    AlbumImageHelper.saveImage(request);
                }
                //目前提供相册管理和保存图片两个接口
            }
            // 已注册的协议处理器优先返回结果
            final String host_path = host + path;
            // Keys are compared one by one, e.g. host share and path /setting form share/setting.
            // A match overrides the built-in reply even for a route already handled above, and
            // both actions run.
            Set<String> keys = handlers.keySet();
            for (String key : keys) {
                if (key.equals(host_path)) {
                    ProtocolHandler handler = handlers.get(key);
                    // The handler gets the web view only through a WeakReference, plus the raw URI
                    // and the callback id.
                    response = handler.handle(new WeakReference<CallalinWebView>(request.webView), request.uri, request.callbackId);
                    break;
                }
            }
            return response;
        } else {
            return null;
        }
    }
}
