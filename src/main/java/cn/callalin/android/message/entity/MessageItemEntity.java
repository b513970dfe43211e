/*
 * Holds one stored message as plain bean properties: its groupId, its own itemId, post time, show
 * type and content, with the identity coming from IdEntity. No field is validated, and unset
 * fields stay null or 0.
 */
package cn.callalin.android.message.entity;

import cn.callalin.android.core.db.IdEntity;

/**
 * A stored message (table t_message_item); content is its extra data as JSON.
 */
public class MessageItemEntity extends IdEntity {
    private String groupId;
    private String itemId;
    private long postTime;
    private int showType;
    /**
     * Kept as a String; nothing here parses or checks the JSON.
     */
    private String content;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
