package cn.callalin.android.core.message_popup;

import android.app.Activity;
import android.net.Uri;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;

import java.io.File;

class MessageFileHelper {
    /**
     * Where the detail page of message nid is kept: files/message_popup/&lt;nid&gt;.html.
     */
    static File getDetailFile(Activity activity, String nid) {
        return new File(new File(activity.getFilesDir(), "message_popup"), nid + ".html");
    }

    /**
     * Requests the tracking url in the background; the answer is not used.
     */
    static void sendTrack(String url) {
        if (StringUtils.isNotEmpty(url)) {
            TaskExecutor.execute(new TrackTask(url));
        }
    }

    /**
     * The page url's shareKey parameter, or null.
     */
    static String getShareKey(String url) {
        try {
            return Uri.parse(url).getQueryParameter("shareKey");
        } catch (Exception e) {
            LogUtils.error("MessageFileHelper", e);
            return null;
        }
    }
}
