/*
 * Stand-in for the stats hosts (test source root): the oort log shipper, which takes a gzip JSON
 * array of {group,event,properties,timeStamp,duration} records, and the crash collector, which
 * takes one JSON crash {time,message,stacktrace,package,extra} per request and answers
 * {"result":true}. Everything received is kept in memory, oldest first.
 */
package cn.callalin.android.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StatRoutes {
    public static final String LOG_SEND = "/api/open/receiver/send.htm";
    public static final String CRASH_SUBMIT = "/submit";
    /**
     * errorCode of a log upload whose body is no JSON array.
     */
    public static final int BAD_REQUEST = 400;

    private final List<JSONObject> logs = new ArrayList<>();
    private final List<JSONObject> crashes = new ArrayList<>();

    public static StatRoutes install(StandInServer server) {
        StatRoutes routes = new StatRoutes();
        server.route(LOG_SEND, routes::receiveLogs);
        server.route(CRASH_SUBMIT, routes::submitCrash);
        return routes;
    }

    /**
     * The log records received so far.
     */
    public synchronized List<JSONObject> logs() {
        return new ArrayList<>(logs);
    }

    /**
     * The crashes received so far.
     */
    public synchronized List<JSONObject> crashes() {
        return new ArrayList<>(crashes);
    }

    private Object receiveLogs(StandInServer.Call call) throws StandInServer.ApiError {
        JSONArray records;
        try {
            records = JSON.parseArray(call.bodyText());
        } catch (Exception e) {
            records = null;
        }
        if (records == null) {
            throw new StandInServer.ApiError(BAD_REQUEST, "body must be a JSON array of logs");
        }
        synchronized (this) {
            for (int i = 0; i < records.size(); i++) {
                logs.add(records.getJSONObject(i));
            }
        }
        return null;
    }

    /**
     * A crash is kept, and answered with result true, only when it carries a stacktrace.
     */
    private Object submitCrash(StandInServer.Call call) {
        JSONObject crash;
        try {
            crash = JSON.parseObject(call.bodyText());
        } catch (Exception e) {
            crash = null;
        }
        boolean accepted = crash != null && crash.getString("stacktrace") != null;
        if (accepted) {
            synchronized (this) {
                crashes.add(crash);
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("result", accepted);
        return StandInServer.Raw.json(reply);
    }
}
