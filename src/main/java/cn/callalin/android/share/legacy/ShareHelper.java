/*
 * Helpers for the legacy share-info request. requestShareInfo starts a ShareRequestTask on
 * TaskExecutor. That task uses appendShareData to build its query, parseShareInfo to read the
 * default entry, and applyChannelData to add per-channel entries that borrow any blank field from
 * the default.
 */
package cn.callalin.android.share.legacy;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.core.utils.UrlUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.share.ShareData2;
import cn.callalin.android.share.data.ShareDataCallback;
import cn.callalin.android.share.data.ShareInfo;
import cn.callalin.android.share.data.ShareType;

import java.util.Map;

import org.json.JSONObject;

/**
 * 这个类提供的方法已经废弃
 */
@Deprecated
public class ShareHelper {

    /**
     * The task gets both the wrapper and the raw callback: results go through the wrapper, and the
     * raw callback is only checked for null, to choose between a failure callback and a toast.
     */
    public static void requestShareInfo(String placeKey, ShareType channel, ShareData2 shareData, Map<String, String> shareDataMap, ShareDataCallback callback) {
        ShareCallbackWrapper shareCallback = new ShareCallbackWrapper(callback);
        TaskExecutor.execute(new ShareRequestTask(placeKey, channel, shareDataMap, shareData, shareCallback, callback));
    }

    static boolean isHttpUrl(String url) {
        return url.toLowerCase().startsWith("http");
    }

    /**
     * Looks up the channel object in the response root, keyed by the ShareType's toString, and
     * puts it in the channel map. It then fills each blank field from the default ShareInfo, so
     * the default must already be set. A channel absent from the response adds nothing.
     */
    static void applyChannelData(ShareType channel, ShareData2 shareData, JSONObject root, String placeKey) {
        JSONObject jsonObject = root.optJSONObject(channel.toString());
        if (jsonObject != null) {
            ShareInfo shareInfo = parseShareInfo(jsonObject, placeKey);

            shareData.getChannelImages().put(channel, shareInfo);
            // imageUrls is copied only when it is null, whereas the string fields below are copied
            // when empty.
            if (shareInfo.getImageUrls() == null) {
                shareInfo.setImageUrls(shareData.getDefaultImage().getImageUrls());
            }
            if (StringUtils.isEmpty(shareInfo.getSubtitle())) {
                shareInfo.setSubtitle(shareData.getDefaultImage().getSubtitle());
            }
            if (StringUtils.isEmpty(shareInfo.getHeadline())) {
                shareInfo.setHeadline(shareData.getDefaultImage().getHeadline());
            }
            if (StringUtils.isEmpty(shareInfo.getTitle())) {
                shareInfo.setTitle(shareData.getDefaultImage().getTitle());
            }
            if (StringUtils.isEmpty(shareInfo.getImageUrl())) {
                shareInfo.setImageUrl(shareData.getDefaultImage().getImageUrl());
            }
            if (StringUtils.isEmpty(shareInfo.getUrl())) {
                shareInfo.setUrl(shareData.getDefaultImage().getUrl());
            }
        }
    }

    /**
     * Returns null for null input. Missing keys and JSON nulls become "", not null or "null".
     */
    static ShareInfo parseShareInfo(JSONObject jsonObject, String placeKey) {
        if (jsonObject == null) {
            return null;
        } else {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setAppKey(placeKey);
            // JSON keys and setters do not match by name: iconUrl feeds url, shareWords feeds
            // title, description feeds headline, and url feeds subtitle.
            shareInfo.setImageUrl(MiscUtils.optString(jsonObject, "imageUrl"));
            shareInfo.setUrl(MiscUtils.optString(jsonObject, "iconUrl"));
            shareInfo.setTitle(MiscUtils.optString(jsonObject, "shareWords"));
            shareInfo.setHeadline(MiscUtils.optString(jsonObject, "description"));
            shareInfo.setSubtitle(MiscUtils.optString(jsonObject, "url"));
            return shareInfo;
        }
    }

    /**
     * An empty map adds nothing. Otherwise the whole map becomes one JSON object, such as
     * {"k":"v"}, which is URL-encoded as UTF-8 and appended as the shareData parameter.
     */
    static void appendShareData(StringBuilder url, Map<String, String> shareData) {
        if (CollectionUtils.isNotEmpty(shareData)) {
            JSONObject jsonObject = new JSONObject(shareData);
            url.append("&shareData=").append(UrlUtils.encode(jsonObject.toString(), "UTF-8"));
        }
    }
}
