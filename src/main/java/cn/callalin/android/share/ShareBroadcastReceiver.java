/*
 * Handles two broadcast actions, and acts only when the intent's "share_from_package" extra
 * matches this app's package name. One action shares straight to a single channel through
 * ShareManager2. The other preloads share data for the foreground web page activity. Both read
 * "share_id" and flatten the JSON text in "share_data" into a string map via parseExtras.
 * Preloading builds a ShareDataLoader, attaches it to an HTML5WebView2 activity and starts its
 * download.
 */
package cn.callalin.android.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.callalin.android.core.activity.HTML5WebView2;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.share.data.ShareType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
public class ShareBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String from = intent.getStringExtra("share_from_package");
        String packageName = context.getPackageName();
        // The action is compared ignoring case, and a null action matches neither branch, so such
        // an intent is ignored.
        if ("cn.callalin.android.share.DO_SHARE_SINGLE_CHANNEL".equalsIgnoreCase(action)) {
            if (MiscUtils.isEqual(from, packageName)) {
                Map<String, String> extraMap = new HashMap<>();
                String shareFrom = intent.getStringExtra("shareType");
                String shareId = intent.getStringExtra("share_id");
                String shareData = intent.getStringExtra("share_data");
                parseExtras(extraMap, shareData);
                // The channel comes from the "shareType" extra, and nothing is shared when parsing
                // yields null.
                ShareType shareType = ShareType.parseByType(shareFrom);
                if (shareType != null) {
                    ShareManager2.instance.shareByType(shareId, shareType, extraMap, null);
                }
            }
        } else if ("cn.callalin.android.share.DO_SHARE_PRELOADING".equalsIgnoreCase(action)) {
            if (MiscUtils.isEqual(from, packageName)) {
                Map<String, String> extraMap = new HashMap<>();
                String shareId = intent.getStringExtra("share_id");
                String shareData = intent.getStringExtra("share_data");
                parseExtras(extraMap, shareData);
                ShareDataLoader loader = new ShareDataLoader(shareId, extraMap);
                // The loader is only kept and started when the current activity is an
                // HTML5WebView2. It is attached before downloading so the page already holds it
                // while results arrive.
                Activity activity = TaskExecutor.getCurrentActivity();
                if (activity != null && activity instanceof HTML5WebView2) {
                    HTML5WebView2 webView = (HTML5WebView2) activity;
                    webView.setShareDataManager(loader);
                    loader.downloadShareData();
                }
            }
        }
    }

    /**
     * Copies each top-level key with optString, so {"title":"a","n":1} gives title to "a" and n to
     * "1". Invalid or absent JSON fails in the constructor, gets logged and leaves the map empty.
     */
    private void parseExtras(Map<String, String> extraMap, String shareData) {
        try {
            JSONObject jsonObject = new JSONObject(shareData);
            Iterator<?> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                extraMap.put(key, jsonObject.optString(key));
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

}
