package cn.callalin.android.core.stat.remain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the retention events of the remain config, a JSON array of
 * {"page":..,"event":..,"key":..,"limit":days}, until it expires.
 */
class RemainEventStore {
    /**
     * The events RemainEvent.of looks up; replaced as a whole on each update.
     */
    static volatile List<RemainEvent> events = Collections.emptyList();
    private long expireTime;

    boolean needsUpdate() {
        return System.currentTimeMillis() >= expireTime;
    }

    /**
     * Loads the events of config, kept for ttl ms. Items without page, event or key are skipped.
     */
    void update(long ttl, JSONArray config) {
        List<RemainEvent> loaded = new ArrayList<RemainEvent>();
        if (config != null) {
            for (int i = 0; i < config.size(); i++) {
                JSONObject item = config.getJSONObject(i);
                if (item != null && item.getString("page") != null && item.getString("event") != null
                        && item.getString("key") != null) {
                    loaded.add(new RemainEvent(item.getString("page"), item.getString("event"),
                            item.getString("key"), item.getIntValue("limit")));
                }
            }
        }
        events = loaded;
        expireTime = System.currentTimeMillis() + ttl;
    }
}
