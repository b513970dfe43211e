/*
 * Stand-in for the push statistics host (JupiterApi; test source root): counts the push statuses
 * reported per push id and keeps the user features (city / province codes) last posted.
 */
package cn.callalin.android.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushRoutes {
    public static final String COUNT = "/api/open/push/count.htm";
    public static final String FEATURE = "/api/open/user/feature.htm";
    /**
     * errorCode of a request that lacks its parameters.
     */
    public static final int BAD_REQUEST = 400;

    /** "pushId|pushStatus" -> times reported. */
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private final Map<String, String> features = new ConcurrentHashMap<>();

    public static PushRoutes install(StandInServer server) {
        PushRoutes routes = new PushRoutes();
        server.route(COUNT, routes::count);
        server.route(FEATURE, routes::feature);
        return routes;
    }

    /**
     * How often this status was reported for this push.
     */
    public int count(String pushId, String pushStatus) {
        Integer n = counts.get(pushId + "|" + pushStatus);
        return n == null ? 0 : n;
    }

    /**
     * The value last posted for a feature, e.g. "/user/personal_info/city"; null when never.
     */
    public String feature(String name) {
        return features.get(name);
    }

    private Object count(StandInServer.Call call) throws StandInServer.ApiError {
        String pushId = call.param("pushId");
        String pushStatus = call.param("pushStatus");
        if (pushId == null || pushId.isEmpty() || pushStatus == null || pushStatus.isEmpty()) {
            throw new StandInServer.ApiError(BAD_REQUEST, "pushId and pushStatus are required");
        }
        counts.merge(pushId + "|" + pushStatus, 1, Integer::sum);
        return new JSONObject();
    }

    private Object feature(StandInServer.Call call) throws StandInServer.ApiError {
        JSONObject posted;
        try {
            posted = JSON.parseObject(call.param("features"));
        } catch (Exception e) {
            posted = null;
        }
        if (posted == null || posted.isEmpty()) {
            throw new StandInServer.ApiError(BAD_REQUEST, "features is required");
        }
        for (Map.Entry<String, Object> entry : posted.entrySet()) {
            if (entry.getValue() != null) {
                features.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return new JSONObject();
    }
}
