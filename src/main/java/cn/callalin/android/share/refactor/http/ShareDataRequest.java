/*
 * Builds the request that fetches share content for one share slot, parsed into ShareData. The
 * base class calls getApiPath, getDataClass and buildParams, and the chainable setters fill the
 * three fields before that happens.
 */
package cn.callalin.android.share.refactor.http;

import cn.callalin.android.share.refactor.http.response.data.ShareData;
import cn.callalin.android.ui.framework.http.builder.JsonRequestBuilder$Params;

public class ShareDataRequest extends ShareBaseRequest<ShareData> {

    /**
     * The three fields start as empty strings, so unset values are still sent as keys with empty
     * values rather than dropped.
     */
    private String placeKey = "";
    private String channel = "";
    private String shareData = "";

    @Override
    protected String getApiPath() {
        return "/api/open/new-share/get-share.htm";
    }

    @Override
    protected Class<ShareData> getDataClass() {
        return ShareData.class;
    }

    @Override
    protected void buildParams(JsonRequestBuilder$Params params) {
        // Base parameters go in first, and the three share fields are added after them.
        super.buildParams(params);
        params.put("placeKey", placeKey);
        params.put("channel", channel);
        params.put("shareData", shareData);
    }

    /**
     * Each setter returns this, so calls can be chained on the new request.
     */
    public ShareDataRequest setPlaceKey(String placeKey) {
        this.placeKey = placeKey;
        return this;
    }

    public ShareDataRequest setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public ShareDataRequest setShareData(String shareData) {
        this.shareData = shareData;
        return this;
    }
}
