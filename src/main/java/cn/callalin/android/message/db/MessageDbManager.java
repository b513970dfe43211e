/*
 * Persists message groups and their items in a local database and keeps an unread count per group.
 * saveRoot is the write path: for each fetched group it first saves the group's items, counting
 * the ones not yet stored, then merges that count into the group row and saves it. Reads return
 * groups by priority and recency, one group's items newest first, and summed unread counts.
 * markGroupRead, resetCount and deleteGroup act on one group, and clearAll acts on everything. All
 * callers share one instance and one Db built with the name "mercury" and version 1.
 */
package cn.callalin.android.message.db;

import android.content.ContentValues;
import android.support.v4.util.Pair;

import cn.callalin.android.core.db.Db;
import cn.callalin.android.core.db.DbQuery;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.message.api.data.MessageGroupData;
import cn.callalin.android.message.api.data.MessageItemData;
import cn.callalin.android.message.api.data.MessageRootData;
import cn.callalin.android.message.entity.MessageGroupEntity;
import cn.callalin.android.message.entity.MessageItemEntity;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.List;

public class MessageDbManager {
    /**
     * Created eagerly when the class loads; getInstance hands out this one object, and the private
     * constructor keeps it the only one.
     */
    private static MessageDbManager instance = new MessageDbManager();
    private Db db = new Db("mercury", 1);
    private MessageDbManager() {
    }
    public static MessageDbManager getInstance() {
            return instance;
    }

    /**
     * Higher-priority groups come first, and among equal priorities the most recently updated
     * group comes first.
     */
    public List<MessageGroupEntity> getGroups() {
        return this.db.queryList(MessageGroupEntity.class, DbQuery.create("select * from t_message_group order by priority desc,last_update_time desc", new String[0]));
    }

    public void clearAll() {
        // Items are deleted before groups; "1=1" matches every row, so both tables end up empty.
        this.db.delete(MessageItemEntity.class, "1=1", new String[0]);
        this.db.delete(MessageGroupEntity.class, "1=1", new String[0]);
    }

    public List<MessageItemEntity> getItems(String groupId) {
        // An empty group id returns an empty list without running a query.
        return StringUtils.isEmpty(groupId) ? Collections.<MessageItemEntity>emptyList() : this.db.queryList(MessageItemEntity.class, DbQuery.create("select * from t_message_item where group_id = ? order by post_time desc", groupId));
    }

    /**
     * Looks the group up by its group id string, then resets it by row id; an unknown or empty id
     * does nothing.
     */
    public void markGroupRead(String groupId) {
        MessageGroupEntity entity = this.getGroup(groupId);
        if(entity != null) {
            this.resetCount(entity.getId().longValue());
        }
    }

    public void resetCount(long id) {
        // The row is loaded only to check that it exists; the update writes only the count column,
        // so the other group fields are left as they are.
        MessageGroupEntity entity = this.db.loadById(MessageGroupEntity.class, id);
        if(entity != null) {
            ContentValues values = new ContentValues();
            values.put("count", Integer.valueOf(0));
            this.db.updateById(MessageGroupEntity.class, values, id);
        }

    }

    public void deleteGroup(long id) {
        MessageGroupEntity entity = this.db.loadById(MessageGroupEntity.class, id);
        if(entity != null) {
            // Items are linked to a group by its group id string, not its row id, so that string
            // is read from the loaded row before the row is deleted.
            this.db.delete(MessageItemEntity.class, "group_id=?", new String[]{entity.getGroupId()});
            this.db.deleteById(MessageGroupEntity.class, id);
        }

    }

    /**
     * Returns how much unread count this batch added across all groups. Example: an existing group
     * with count 3 that brings five items, two of them new, is saved with count 5 and adds 2. A
     * new group whose four items are all new starts at 4 and adds 4.
     */
    public int saveRoot(MessageRootData root) {
        int count = 0;
        List<MessageGroupData> groupList = root.getItemList();

        if (CollectionUtils.isEmpty(groupList)) {
            return count;
        }

        for (MessageGroupData group : groupList) {
            String groupId = group.getGroupId();
            // Items are saved before the group so the number of newly stored items is known when
            // the count is set.
            int increment = this.saveItems(groupId, group.getItemList());

            MessageGroupEntity groupEntity  = buildGroupEntity(group);
            MessageGroupEntity existGroupEntity = this.getGroup(groupId);
            if (existGroupEntity == null) { // 未存在，直接新增
                // A group seen for the first time starts at a count of at least 1, even when it
                // brings no new items, and that 1 is also added to the returned total.
                int initCount = Math.max(1, increment);
                groupEntity.setCount(initCount);
                count += initCount;
            } else { // 已存在，加上新增部分
                // Carrying the stored row id over lets save write to the existing row; every other
                // field comes from the fresh data.
                groupEntity.setId(existGroupEntity.getId());
                int newCount = existGroupEntity.getCount() + increment;
                groupEntity.setCount(newCount);
                count += increment;
            }

            // 保存到DB中
            LogUtils.info("message_im", groupEntity.getCount() + ": Unread count");
            db.save(groupEntity);
        }
        return count;
    }

    /**
     * The first value sums counts only for groups whose id is "c-40" or "c-41" or is exactly 40
     * characters long; the second sums the counts of all groups. Example: a count of 2 on "c-40"
     * and 5 on "ab" gives (2, 7).
     */
    public Pair<Integer, Integer> getUnreadCounts() {
        int unreadCount = 0;
        int unreadMsgCount = 0;

        for (MessageGroupEntity groupEntity : getGroups()) {
            if ("c-40".equals(groupEntity.getGroupId()) || "c-41".equals(groupEntity.getGroupId()) || (groupEntity.getGroupId() != null && groupEntity.getGroupId().length() == 40)) {
                unreadCount += groupEntity.getCount();
            }
            unreadMsgCount += groupEntity.getCount();
        }

        return new Pair<Integer, Integer>(unreadCount, unreadMsgCount);
    }

    /**
     * Returns how many items had no stored row with the same group id and item id. An item with an
     * empty id never matches, because findItem returns null for it, so it always counts as new.
     */
    private int saveItems(String groupId, List<MessageItemData> items) {
        int count = 0;
        if (CollectionUtils.isEmpty(items)) {
            return count;
        }

        for (MessageItemData message : items) {
            MessageItemEntity itemEntity = buildItemEntity(groupId, message);
            MessageItemEntity existItemEntity = findItem(groupId, message.getItemId());
            if (existItemEntity == null) { // 未存在，加上新增部分
                ++count;
            } else {
                itemEntity.setId(existItemEntity.getId());
            }

            // 保存到DB中
            db.save(itemEntity);
        }
        return count;
    }

    /**
     * Returns null for an empty id; otherwise returns the single row with that group id, as given
     * by queryOne.
     */
    public MessageGroupEntity getGroup(String groupId) {
        return StringUtils.isEmpty(groupId) ? null : db.queryOne(MessageGroupEntity.class, DbQuery.create("select * from t_message_group where group_id=?", groupId));
    }

    private MessageItemEntity findItem(String groupId, String itemId) {
        return StringUtils.isEmpty(itemId) ? null : db.queryOne(MessageItemEntity.class, DbQuery.create("select * from t_message_item where group_id=? and item_id=?", groupId, itemId));
    }

    /**
     * Extra data is stored as a JSON string only when it is non-empty; otherwise content is not
     * set.
     */
    private static MessageItemEntity buildItemEntity(String groupId, MessageItemData item) {
        MessageItemEntity entity = new MessageItemEntity();
        if (CollectionUtils.isNotEmpty(item.getExtraData())) {
            entity.setContent(JSON.toJSONString(item.getExtraData()));
        }
        entity.setGroupId(groupId);
        entity.setItemId(item.getItemId());
        entity.setPostTime(item.getPostTime());
        entity.setShowType(item.getShowType());
        return entity;
    }

    private static MessageGroupEntity buildGroupEntity(MessageGroupData group) {
        MessageGroupEntity entity = new MessageGroupEntity();
        entity.setGroupId(group.getGroupId());
        entity.setActionUrl(group.getActionUrl());
        entity.setDescription(group.getDescription());
        entity.setIconUrl(group.getIconUrl());
        // A missing or non-positive update time is replaced by the current time minus 20 ms, so
        // such groups still have a recency to sort by in getGroups.
        if (group.getLastUpdateTime() <= 0) {
            entity.setLastUpdateTime(System.currentTimeMillis() - 20);
        } else {
            entity.setLastUpdateTime(group.getLastUpdateTime());
        }
        entity.setPriority(group.getPriority());
        entity.setTitle(group.getTitle());
        entity.setAttribute(group.getAttribute());
        entity.setEventName(group.getEventName());
        return entity;
    }
}
