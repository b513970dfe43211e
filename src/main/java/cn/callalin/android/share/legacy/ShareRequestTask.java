/*
 * Fetches share texts and images for a place key and optional channel, fills the caller's
 * ShareData2, and reports through the wrapper callback. It builds a query URL, encrypts it, issues
 * a GET and parses the JSON reply. On success it resets the channel map, sets the default
 * ShareInfo from data, and adds each channel entry through ShareHelper. It then applies the image
 * and headline overrides from extras and calls onResult. Each failure path ends in onFailure with
 * its own negative code, or in a toast when the server reports failure and no callback was given.
 */
package cn.callalin.android.share.legacy;

import cn.callalin.android.core.api.params.CommonParams;
import cn.callalin.android.core.http.HttpRequester;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.ToastUtils;
import cn.callalin.android.core.utils.UrlUtils;
import cn.callalin.android.share.ShareData2;
import cn.callalin.android.share.data.ShareDataCallback;
import cn.callalin.android.share.data.ShareInfo;
import cn.callalin.android.share.data.ShareType;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareRequestTask implements Runnable {
    final String placeKey;
    final ShareType shareType;
    final Map extras;
    final ShareData2 shareData;
    final ShareCallbackWrapper callback;
    final ShareDataCallback originalCallback;

    ShareRequestTask(String placeKey, ShareType shareType, Map extras, ShareData2 shareData, ShareCallbackWrapper callback, ShareDataCallback originalCallback) {
        this.placeKey = placeKey;
        this.shareType = shareType;
        this.extras = extras;
        this.shareData = shareData;
        this.callback = callback;
        this.originalCallback = originalCallback;
    }

    @Override
    public void run() {
        try {
            // The host comes from the callalin.api.host system property, with a built-in fallback.
            StringBuilder url = new StringBuilder(System.getProperty("callalin.api.host", "http://share.service.example") + "/api/open/new-share/get-share.htm");
            url.append("?placeKey=").append(UrlUtils.encode(this.placeKey, "UTF-8"));
            if (this.shareType != null) {
                url.append("&channel=").append(UrlUtils.encode(this.shareType.getType(), "UTF-8"));
            }
            // The whole extras map, including the __image_uri__ and content_force keys read below,
            // is sent to the server as shareData.
            ShareHelper.appendShareData(url, this.extras);
            CommonParams.appendParams(url, "4.3", null, true, null);
            String encryptUrl = UrlUtils.encrypt(url.toString(), "vendor.example");
            String result = httpGet(encryptUrl);

            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optBoolean("success")) {
                // A fresh map drops channel entries left from earlier use of the same ShareData2,
                // so only channels present in this reply are added back.
                this.shareData.setChannelImages(new HashMap());
                JSONObject data = jsonObject.optJSONObject("data");
                // A missing data object makes the default null, which the override block below
                // checks for.
                this.shareData.setDefaultImage(ShareHelper.parseShareInfo(data, this.placeKey));

                ShareHelper.applyChannelData(ShareType.QQ, this.shareData, jsonObject, this.placeKey);
                ShareHelper.applyChannelData(ShareType.QQWeiBo, this.shareData, jsonObject, this.placeKey);
                ShareHelper.applyChannelData(ShareType.QZone, this.shareData, jsonObject, this.placeKey);
                ShareHelper.applyChannelData(ShareType.Sina, this.shareData, jsonObject, this.placeKey);
                ShareHelper.applyChannelData(ShareType.WeiXin, this.shareData, jsonObject, this.placeKey);
                ShareHelper.applyChannelData(ShareType.WeiXinMoment, this.shareData, jsonObject, this.placeKey);
                // Extras values are cast to String, so these two keys must hold strings.
                String imageUri = extras == null ? null : (String) extras.get("__image_uri__");
                String contentForce = extras == null ? null : (String) extras.get("content_force");
                if (this.shareData.getDefaultImage() != null) {
                    if (StringUtils.isNotEmpty(imageUri)) {
                        // A non-http imageUri is treated as a local file path. On the default it
                        // goes into iconUrl, the image path shared first, and only when the file
                        // exists, is readable and no image URL is set. An http imageUri replaces
                        // the default's image URL even if one was already set.
                        if (!ShareHelper.isHttpUrl(imageUri)) {
                            try {
                                File imageFile = new File(imageUri);
                                if ((imageFile.exists()) && (imageFile.canRead()) && (StringUtils.isEmpty(this.shareData.getDefaultImage().getImageUrl()))) {
                                    this.shareData.getDefaultImage().setIconUrl(imageUri);
                                }
                            } catch (Exception e) {
                                LogUtils.error("Exception", e);
                            }
                        } else {
                            this.shareData.getDefaultImage().setImageUrl(imageUri);
                        }
                    }

                    // content_force replaces the default headline outright, even when the server
                    // sent one.
                    if (StringUtils.isNotEmpty(contentForce)) {
                        this.shareData.getDefaultImage().setHeadline(contentForce);
                    }
                }

                // Per channel, imageUri is used only when that channel has no image URL. A
                // non-http value is set as iconUrl here without the file checks applied to the
                // default.
                if (this.shareData.getChannelImages() != null) {
                    for (ShareType shareType : this.shareData.getChannelImages().keySet()) {
                        ShareInfo shareInfo = this.shareData.getChannelImages().get(shareType);
                        if (StringUtils.isNotEmpty(imageUri) && StringUtils.isEmpty(shareInfo.getImageUrl())) {
                            if (!ShareHelper.isHttpUrl(imageUri)) {
                                shareInfo.setIconUrl(imageUri);
                            } else {
                                shareInfo.setImageUrl(imageUri);
                            }
                        }

                        // content_force overwrites every channel's headline as well, including
                        // headlines filled in from the default.
                        if (StringUtils.isNotEmpty(contentForce)) {
                            shareInfo.setHeadline(contentForce);
                        }
                    }
                }

                // onResult receives the same ShareData2 instance the caller passed in, now filled.
                this.callback.onResult(this.shareData);
            } else if (this.originalCallback != null) {
                // On a server-side failure, the message and errorCode come from the reply, and
                // -20150005 is used when errorCode is absent. This branch needs a non-null
                // original callback; otherwise the user only sees a toast.
                this.callback.onFailure(MiscUtils.optString(jsonObject, "message"), jsonObject.optInt("errorCode", -20150005));
            } else {
                ToastUtils.showToast("分享失败！");
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is caught before IOException, its superclass, so timeouts get
            // -20150001 and other I/O errors get -20150002.
            LogUtils.error("Exception", e);
            this.callback.onFailure("分享失败！", -20150001);
        } catch (IOException e) {
            LogUtils.error("Exception", e);
            this.callback.onFailure("分享失败！", -20150002);
        } catch (JSONException e) {
            // A reply that is not valid JSON ends here, with -20150003.
            LogUtils.error("Exception", e);
            this.callback.onFailure("分享失败！", -20150003);
        } catch (Exception e) {
            // Any other exception, such as a ClassCastException from the extras casts, gets
            // -20150004. With a null callback, these catch paths only log, because the wrapper
            // ignores the call.
            LogUtils.error("Exception", e);
            this.callback.onFailure("分享失败！", -20150004);
        }
    }

    /**
     * httpGetSimple throws IOException (a SocketTimeoutException on a timeout) without declaring it.
     */
    private static String httpGet(String url) throws IOException {
        return HttpRequester.getDefault().httpGetSimple(url);
    }
}
