/*
 * Stand-in for the message center's servers (test source root): the master server that names the
 * slave host, the slave that delivers queued messages and records a client's push tags, the
 * follow service, the nearby users and the user detail the barcode card asks for. All in memory;
 * a client is known by the authToken it sends ("" when signed out).
 */
package cn.callalin.android.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MessageRoutes {
    public static final String SLAVE_HOST = "/api/open/master/slave-host.htm";
    public static final String RECEIVE = "/api/open/message/receive.htm";
    public static final String ACTIVE = "/api/open/user/active.htm";
    public static final String NEARBY = "/api/open/user/nearly.htm";
    public static final String FOLLOW = "/api/open/user-follow/follow.htm";
    public static final String UNFOLLOW = "/api/open/user-follow/unfollow.htm";
    public static final String MY_FOLLOW_USERS = "/api/open/user-follow/my-follow-users.htm";
    public static final String USER_DETAIL = "/user/detail";
    /** errorCode of a refused request (no login, no user id). */
    public static final int REFUSED = 400;
    /** Seconds the slave tells a client to wait before polling again. */
    public static final int SLEEP_TIME = 30;

    /** One queued group with its items, for one client or (authToken null) for every client. */
    private static class Queued {
        final long seq;
        final String authToken;
        final JSONObject group;

        Queued(long seq, String authToken, JSONObject group) {
            this.seq = seq;
            this.authToken = authToken;
            this.group = group;
        }
    }

    private final List<Queued> queue = new ArrayList<>();
    /** userId -> the nearby user as the nearby call answers it (without followStatus). */
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** authToken -> the user ids it follows, in follow order. */
    private final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    /** authToken ("" signed out) -> the push tags its last active call sent. */
    private final Map<String, List<String>> activeTags = new ConcurrentHashMap<>();

    public static MessageRoutes install(StandInServer server) {
        MessageRoutes r = new MessageRoutes();
        server.route(SLAVE_HOST, r::slaveHost);
        server.route(RECEIVE, r::receive);
        server.route(ACTIVE, r::active);
        server.route(NEARBY, r::nearby);
        server.route(FOLLOW, call -> r.setFollowed(call, true));
        server.route(UNFOLLOW, call -> r.setFollowed(call, false));
        server.route(MY_FOLLOW_USERS, r::myFollowUsers);
        server.route(USER_DETAIL, r::userDetail);
        return r;
    }

    /**
     * Queues a group (groupId, title, description, iconUrl, actionUrl, priority, lastUpdateTime,
     * itemList of {itemId, postTime, showType, extraData}) for the client with this authToken, or
     * for every client when it is null. Each client receives it once, at its next receive call.
     */
    public synchronized void queue(String authToken, JSONObject group) {
        queue.add(new Queued(queue.size() + 1, authToken, group));
    }

    /**
     * A user the nearby call lists; gender "Male" or "Female", lat/lon its location.
     */
    public JSONObject addUser(String userId, String name, String gender, double lat, double lon) {
        JSONObject location = new JSONObject(true);
        location.put("lat", lat);
        location.put("lon", lon);
        JSONObject user = new JSONObject(true);
        user.put("userId", userId);
        user.put("name", name);
        user.put("gender", gender);
        user.put("avatar", null);
        user.put("location", location);
        users.put(userId, user);
        return user;
    }

    /** The user ids the client with this authToken follows, in follow order. */
    public Set<String> follows(String authToken) {
        return followsOf(authToken);
    }

    /** The push tags the client with this authToken ("" signed out) last reported, or null. */
    public List<String> activeTags(String authToken) {
        return activeTags.get(authToken == null ? "" : authToken);
    }

    private Set<String> followsOf(String authToken) {
        return follows.computeIfAbsent(authToken, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private static String client(StandInServer.Call call) {
        String authToken = call.param("authToken");
        return authToken == null ? "" : authToken;
    }

    private static String signedIn(StandInServer.Call call) throws StandInServer.ApiError {
        String authToken = client(call);
        if (authToken.isEmpty()) {
            throw new StandInServer.ApiError(REFUSED, "请先登录");
        }
        return authToken;
    }

    /** The slave is this same server, as the caller reached it. */
    private Object slaveHost(StandInServer.Call call) {
        JSONObject data = new JSONObject(true);
        data.put("host", "http://" + call.headers.getFirst("Host"));
        return data;
    }

    /**
     * The groups queued after the cursor for this client, items of one group merged; the new
     * cursor is the last queue position delivered.
     */
    private synchronized Object receive(StandInServer.Call call) {
        String authToken = client(call);
        long cursor = 0;
        String sent = call.param("cursor");
        if (sent != null && !sent.isEmpty()) {
            cursor = Long.parseLong(sent);
        }
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        long last = cursor;
        for (Queued queued : queue) {
            if (queued.seq <= cursor || (queued.authToken != null && !queued.authToken.equals(authToken))) {
                continue;
            }
            last = queued.seq;
            String groupId = queued.group.getString("groupId");
            JSONObject group = groups.get(groupId);
            if (group == null) {
                group = (JSONObject) queued.group.clone();
                group.put("itemList", new JSONArray());
                groups.put(groupId, group);
            } else {
                JSONArray items = group.getJSONArray("itemList");
                group.putAll(queued.group);
                group.put("itemList", items);
            }
            JSONArray items = queued.group.getJSONArray("itemList");
            if (items != null) {
                group.getJSONArray("itemList").addAll(items);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("cursor", String.valueOf(last));
        data.put("sleepTime", SLEEP_TIME);
        data.put("itemList", new ArrayList<>(groups.values()));
        return data;
    }

    /** The body is the JSON array of the client's push tags. */
    private Object active(StandInServer.Call call) {
        activeTags.put(client(call), JSON.parseArray(call.bodyText(), String.class));
        return null;
    }

    /** Every known user, with followStatus 1 for those the caller follows. */
    private Object nearby(StandInServer.Call call) {
        Set<String> followed = followsOf(client(call));
        JSONArray items = new JSONArray();
        for (JSONObject user : users.values()) {
            JSONObject copy = (JSONObject) user.clone();
            copy.put("followStatus", followed.contains(user.getString("userId")) ? 1 : 0);
            JSONObject item = new JSONObject(true);
            item.put("user", copy);
            item.put("topicCount", 0);
            items.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("itemList", items);
        return data;
    }

    /** data true when the follow state changed. */
    private Object setFollowed(StandInServer.Call call, boolean follow) throws StandInServer.ApiError {
        String userId = call.param("userId");
        if (userId == null || userId.isEmpty()) {
            throw new StandInServer.ApiError(REFUSED, "缺少userId");
        }
        Set<String> followed = followsOf(signedIn(call));
        return follow ? followed.add(userId) : followed.remove(userId);
    }

    /** A page of the caller's follows, from the cursor (a position) on. */
    private Object myFollowUsers(StandInServer.Call call) throws StandInServer.ApiError {
        List<String> followed;
        Set<String> set = followsOf(signedIn(call));
        synchronized (set) {
            followed = new ArrayList<>(set);
        }
        String cursor = call.param("cursor");
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        String size = call.param("pageSize");
        int to = Math.min(followed.size(), from + (size == null || size.isEmpty() ? 20 : Integer.parseInt(size)));
        JSONArray items = new JSONArray();
        for (String userId : followed.subList(Math.min(from, to), to)) {
            JSONObject user = users.get(userId);
            JSONObject item = new JSONObject(true);
            item.put("userId", userId);
            item.put("nickname", user == null ? userId : user.getString("name"));
            item.put("avatar", user == null ? null : user.getString("avatar"));
            items.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("itemList", items);
        data.put("cursor", String.valueOf(to));
        data.put("hasMore", to < followed.size());
        return data;
    }

    /** The user's public detail: known name, and how many clients follow them. */
    private Object userDetail(StandInServer.Call call) throws StandInServer.ApiError {
        String userId = call.param("userId");
        if (userId == null || userId.isEmpty()) {
            throw new StandInServer.ApiError(REFUSED, "缺少userId");
        }
        int followers = 0;
        for (Set<String> followed : follows.values()) {
            if (followed.contains(userId)) {
                followers++;
            }
        }
        JSONObject user = users.get(userId);
        JSONObject data = new JSONObject(true);
        data.put("userId", userId);
        data.put("name", user == null ? null : user.getString("name"));
        data.put("followerCount", followers);
        return data;
    }
}
