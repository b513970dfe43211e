/*
 * Stand-in for the share host (test source root): the share data of a share place, for the legacy
 * fetch (GET, ShareRequestTask) and the refactored one (POST form, ShareDataRequest), both at
 * GET_SHARE with placeKey, channel and shareData. Places are registered in memory with place();
 * the reply takes the place's content, lets the caller's shareData (JSON) override its fields and
 * tags the link with the channel asked for. The icon is a 1x1 PNG served at ICON_PATH.
 */
package cn.callalin.android.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareRoutes {
    public static final String GET_SHARE = "/api/open/new-share/get-share.htm";
    public static final String ICON_PATH = "/share/icon.png";
    /**
     * errorCode of a request for a place never registered.
     */
    public static final int UNKNOWN_PLACE = 404;

    public static final byte[] ICON = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    private final StandInServer server;
    /** placeKey -> {shareWords, description, url, imageUrl}. */
    private final Map<String, JSONObject> places = new ConcurrentHashMap<>();

    private ShareRoutes(StandInServer server) {
        this.server = server;
    }

    public static ShareRoutes install(StandInServer server) {
        ShareRoutes routes = new ShareRoutes(server);
        server.route(GET_SHARE, routes::getShare);
        server.route(ICON_PATH, new ServedFile(ICON));
        return routes;
    }

    /**
     * Registers (or replaces) a share place; imageUrl may be null.
     */
    public ShareRoutes place(String placeKey, String shareWords, String description, String url, String imageUrl) {
        JSONObject place = new JSONObject(true);
        place.put("shareWords", shareWords);
        place.put("description", description);
        place.put("url", url);
        place.put("imageUrl", imageUrl);
        places.put(placeKey, place);
        return this;
    }

    /**
     * The icon's full url on the started server.
     */
    public String iconUrl() {
        return server.baseUrl() + ICON_PATH;
    }

    private Object getShare(StandInServer.Call call) throws StandInServer.ApiError {
        String placeKey = call.param("placeKey");
        JSONObject place = placeKey == null ? null : places.get(placeKey);
        if (place == null) {
            throw new StandInServer.ApiError(UNKNOWN_PLACE, "unknown placeKey " + placeKey);
        }
        JSONObject data = new JSONObject(true);
        data.putAll(place);
        String shareData = call.param("shareData");
        if (shareData != null && !shareData.isEmpty()) {
            JSONObject overrides = JSON.parseObject(shareData);
            for (String field : place.keySet()) {
                if (overrides.getString(field) != null && !overrides.getString(field).isEmpty()) {
                    data.put(field, overrides.getString(field));
                }
            }
        }
        String channel = call.param("channel");
        String url = data.getString("url");
        if (channel != null && !channel.isEmpty() && url != null) {
            data.put("url", url + (url.contains("?") ? "&" : "?") + "channel=" + channel);
        }
        data.put("iconUrl", iconUrl());
        return data;
    }
}
