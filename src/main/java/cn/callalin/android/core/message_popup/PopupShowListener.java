/*
 * Handles a popup dialog becoming visible for the message identified by url. It records the show
 * in MessageDao, sends the "ok" tracking URL if the message JSON has one, then passes the "show"
 * object to the center.
 */
package cn.callalin.android.core.message_popup;

import android.content.DialogInterface;

import cn.callalin.android.core.utils.LogUtils;

import org.json.JSONObject;

class PopupShowListener implements DialogInterface.OnShowListener {
    final MessageCenter3 center;
    final String url;
    final String json;

    PopupShowListener(MessageCenter3 center, String url, String json) {
        this.center = center;
        this.url = url;
        this.json = json;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // These three updates run before the JSON is parsed, so a show is recorded even when json
        // is malformed.
        MessageDao.markShown(url);
        MessageDao.increaseShowCount(url);
        MessageDao.updateShowTime(url);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject ok = jsonObject.optJSONObject("ok");
            JSONObject show = jsonObject.optJSONObject("show");
            if (ok != null) {
                String trackUrl = ok.optString("trackurl");
                LogUtils.info("info", "trackUrl: " + trackUrl);
                MessageFileHelper.sendTrack(trackUrl);
            }
            // Called even when "show" is absent, so doActionShow receives null in that case; a
            // JSON parse error skips both tracking and this call.
            center.doActionShow(show);
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
    }
}
