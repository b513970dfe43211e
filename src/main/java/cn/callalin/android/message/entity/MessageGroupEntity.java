/*
 * Holds one stored message group as plain bean properties with no logic; IdEntity supplies the row
 * identity. Each getter returns its field and each setter replaces it, with no checks. String
 * fields stay null and numeric fields stay 0 until set.
 */
package cn.callalin.android.message.entity;

import cn.callalin.android.core.db.IdEntity;

/**
 * A stored message group (table t_message_group); count is its number of unread items.
 */
public class MessageGroupEntity extends IdEntity {
    private String groupId;
    private String actionUrl;
    private String description;
    private String iconUrl;
    /**
     * Kept as a bare long; this class fixes no unit for it.
     */
    private long lastUpdateTime;
    private int priority;
    private String title;
    /**
     * Free text; this class enforces no format on it.
     */
    private String attribute;
    private String eventName;
    /**
     * Only set from outside; nothing in this class keeps it in step with stored items.
     */
    private int count;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
