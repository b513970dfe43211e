/*
 * The immutable upload form of one log. The constructor sets the five public final fields once,
 * and LogConverter serializes them into the JSON array.
 */
package cn.callalin.android.core.stat.oort.model;

/**
 * Log对象，上传的时候转为json格式
 */
public class LogRecord {

    public LogRecord(String group, String event, String properties, long timeStamp, long duration) {
        this.group = group;
        this.event = event;
        this.properties = properties;
        this.timeStamp = timeStamp;
        this.duration = duration;
    }

    // 内容，不可变

    public final String group;

    public final String event;

    public final String properties;

    public final long timeStamp;

    public final long duration;

}
