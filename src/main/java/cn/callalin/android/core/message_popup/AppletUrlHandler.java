/*
 * Runs on its own thread for each callalin-scheme URL the message popup page requests. It
 * dispatches on the URI path to applet, message-box, dialog or WebView actions. Paths that must
 * touch the UI post Runnable tasks through TaskExecutor, and reads from MessageDao are answered
 * through the owner's runScriptWith helpers. Every callalin URI ends by posting a LoadScriptTask,
 * which runs JavaScript only if the /applet/check branch produced some.
 */
package cn.callalin.android.core.message_popup;

import android.net.Uri;
import android.webkit.WebView;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.AppletRequest;
import cn.callalin.android.core.utils.AppletUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.core.utils.UuidUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Meant to be started once per intercepted URI; all three fields are fixed at construction and
 * read later by the tasks it posts.
 */
class AppletUrlHandler extends Thread {
    final MessagePopupChromeClient owner;
    final Uri uri;
    final WebView webView;

    AppletUrlHandler(MessagePopupChromeClient owner, Uri uri, WebView webView) {
        this.owner = owner;
        this.uri = uri;
        this.webView = webView;
    }

    @Override
    public void run() {
        // URIs with any other scheme are ignored entirely, so no LoadScriptTask is posted for
        // them.
        if ("callalin".equals(uri.getScheme())) {
            // A one-element array lets the LoadScriptTask posted at the end read whatever a branch
            // wrote; only /applet/check fills it, so for every other path it stays empty and the
            // task does nothing.
            String[] script = new String[]{""};
            String callback = uri.getQueryParameter("callback");
            if ("/applet/check".equals(uri.getPath())) {
                script[0] = AppletUtils.checkApplet(uri, owner.appletVersions);
            } else if ("/applet/install".equals(uri.getPath())) {
                AppletUtils.installApplet(uri, owner.appletVersions, webView);
            } else if ("/applet/start".equals(uri.getPath())) {
                AppletUtils.startApplet(uri);
            } else if ("/applet/msgbox/message/list".equals(uri.getPath())) {
                // The page index is written back to the shared owner rather than kept local, so
                // later readers of owner.pageIndex see the most recent request; 1 and 20 are the
                // fallbacks passed to MiscUtils.parseInt, e.g. pageindex=3 with no pagesize lists
                // page 3 with 20 per page.
                owner.pageIndex = MiscUtils.parseInt(uri.getQueryParameter("pageindex"), 1);
                int pageSize = MiscUtils.parseInt(uri.getQueryParameter("pagesize"), 20);
                JSONArray contextPackage = MessageDao.listMessages(owner.pageIndex, pageSize);
                String id = UuidUtils.randomUuid();
                // Unlike idlist and get, which pass their JSON straight to runScriptWithJson, list
                // parks the array in owner.pendingContexts under a fresh UUID and hands the page
                // only that id.
                owner.pendingContexts.put(id, contextPackage);
                owner.runScriptWithString(webView, id, callback);
            } else if ("/applet/msgbox/message/idlist".equals(uri.getPath())) {
                owner.pageIndex = MiscUtils.parseInt(uri.getQueryParameter("pageindex"), 1);
                int pageSize = MiscUtils.parseInt(uri.getQueryParameter("pagesize"), 20);
                JSONObject contextPackage = MessageDao.listMessageIds(owner.pageIndex, pageSize);
                owner.runScriptWithJson(webView, contextPackage, callback);
            } else if ("/applet/msgbox/message/get".equals(uri.getPath())) {
                JSONObject contextPackage = MessageDao.getMessage(uri.getQueryParameter("nid"));
                owner.runScriptWithJson(webView, contextPackage, callback);
            } else if ("/applet/msgbox/message/delete".equals(uri.getPath())) {
                MessageDao.deleteMessage(uri.getQueryParameter("nid"));
            } else if ("/applet/msgbox/message/read".equals(uri.getPath())) {
                MessageDao.markRead(uri.getQueryParameter("nid"));
            } else if ("/applet/msgbox/message/detail".equals(uri.getPath())) {
                File file = MessageFileHelper.getDetailFile(owner.host.activity, uri.getQueryParameter("nid"));
                // The detail view opens only when the file for this nid already exists; otherwise
                // the request has no effect.
                if (file.exists()) {
                    TaskExecutor.post(new OpenMessageDetailTask(this, file));
                }
            } else if ("/show".equals(uri.getPath())) {
                // The dialog must exist and the activity must still be alive before the show is
                // queued; ShowDialogTask checks isFinishing again when it runs.
                if (!owner.host.activity.isFinishing() && owner.dialog != null) {
                    TaskExecutor.post(new ShowDialogTask(this));
                }
            } else if ("/close".equals(uri.getPath())) {
                if (owner.dialog != null) {
                    owner.dialog.dismiss();
                }
            } else if ("/destory".equals(uri.getPath())) {
                // Removing and destroying the WebView is posted rather than done on this worker
                // thread.
                TaskExecutor.post(new DestroyWebViewTask(this));
            } else {
                // Any other callalin path goes to the generic applet handler with the host's share
                // settings and no loading indicator.
                AppletRequest appletRequest = new AppletRequest();
                appletRequest.webView = webView;
                appletRequest.uri = uri;
                appletRequest.shareKey = owner.host.shareKey;
                appletRequest.showLoading = false;
                appletRequest.shareEvent = owner.host.shareEvent;
                appletRequest.rootView = owner.rootView;
                appletRequest.shareTitle = owner.host.shareTitle;
                appletRequest.shareDescription = owner.host.shareDescription;
                appletRequest.shareIcon = owner.host.shareIcon;
                AppletUtils.handleRequest(appletRequest);
            }
            // the result script is loaded back on the UI thread
            TaskExecutor.post(new LoadScriptTask(this, script));
        }
    }
}
