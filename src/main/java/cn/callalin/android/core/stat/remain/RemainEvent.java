package cn.callalin.android.core.stat.remain;

/**
 * One retention event from the remain config: visits of page/event are reported as "key_N", N
 * being the days since the previous visit, for N up to the limit.
 */
class RemainEvent {
    final String page;
    final String event;
    private final String key;
    private final int limit;

    RemainEvent(String page, String event, String key, int limit) {
        this.page = page;
        this.event = event;
        this.key = key;
        this.limit = limit;
    }

    /**
     * The configured event for this page and event, from the config RemainEventStore last loaded;
     * null when none is configured.
     */
    static RemainEvent of(String page, String event) {
        for (RemainEvent remainEvent : RemainEventStore.events) {
            if (remainEvent.page.equals(page) && remainEvent.event.equals(event)) {
                return remainEvent;
            }
        }
        return null;
    }

    String getKey() {
        return key;
    }

    int getLimit() {
        return limit;
    }
}
