package cn.callalin.android.message.api.data;

import java.util.List;

/**
 * One answer of the message receive call: the groups with their new items, the cursor to send
 * next time and how many seconds to wait before polling again.
 */
public class MessageRootData {
    private String cursor;
    private int sleepTime;
    private List<MessageGroupData> itemList;

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public List<MessageGroupData> getItemList() {
        return itemList;
    }

    public void setItemList(List<MessageGroupData> itemList) {
        this.itemList = itemList;
    }
}
