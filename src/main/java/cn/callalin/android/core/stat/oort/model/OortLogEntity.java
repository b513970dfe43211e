/*
 * A database row for one log that adds group, event, properties, timestamp and duration to the id
 * inherited from IdEntity. The no-arg constructor and setters allow field-by-field population.
 * LogConverter copies the five log fields into a LogRecord, and UploadClient reads the id to
 * decide how far to delete.
 */
package cn.callalin.android.core.stat.oort.model;

import cn.callalin.android.core.db.IdEntity;

/**
 * 保存在数据库中的实体类。
 * 继承自IdEntity，包含一个ID。
 * 除了自动ID，剩下的其余字段都是用来保存对应的Log对象。
 */
public class OortLogEntity extends IdEntity {


    private String logGroup;

    private String logEvent;

    private String logProperties;

    /**
     * Copied unchanged into LogRecord.timeStamp; no unit or range is enforced here.
     */
    private long logTimeStamp;

    private long logDuration;

    public OortLogEntity() {
    }

    /**
     * Sets only the five log fields and leaves the id from IdEntity untouched.
     */
    public OortLogEntity(String logGroup, String logEvent, String logProperties, long logTimeStamp, long logDuration) {
        this.logGroup = logGroup;
        this.logEvent = logEvent;
        this.logProperties = logProperties;
        this.logTimeStamp = logTimeStamp;
        this.logDuration = logDuration;
    }

    public String getLogGroup() {
        return logGroup;
    }

    public void setLogGroup(String logGroup) {
        this.logGroup = logGroup;
    }

    public String getLogEvent() {
        return logEvent;
    }

    public void setLogEvent(String logEvent) {
        this.logEvent = logEvent;
    }

    public String getLogProperties() {
        return logProperties;
    }

    public void setLogProperties(String logProperties) {
        this.logProperties = logProperties;
    }

    public long getLogTimeStamp() {
        return logTimeStamp;
    }

    public void setLogTimeStamp(long logTimeStamp) {
        this.logTimeStamp = logTimeStamp;
    }

    public long getLogDuration() {
        return logDuration;
    }

    public void setLogDuration(long logDuration) {
        this.logDuration = logDuration;
    }
}
