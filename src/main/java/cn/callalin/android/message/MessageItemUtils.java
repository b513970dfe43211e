package cn.callalin.android.message;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.stat.oort.analytics.Analytics;
import cn.callalin.android.message.api.data.item.ItemData;
import cn.callalin.android.message.api.data.item.NotSupportedItemData;
import cn.callalin.android.message.entity.MessageItemEntity;
import cn.callalin.android.message.route.RouteResolver;
import cn.callalin.android.message.dispatch.ItemType;

import com.alibaba.fastjson.JSON;

public class MessageItemUtils {
    private static RouteResolver manager;

    /**
     * Turns a stored message into its typed data. An unknown show type, or content that fails to
     * parse, gives NotSupportedItemData rather than null.
     */
    public static ItemData parseItem(MessageItemEntity itemEntity) {
        ItemType itemType = ItemType.forShowType(itemEntity.getShowType());
        ItemData itemData = null;
        if (itemType != null) {
            try {
                itemData = (ItemData) JSON.parseObject(itemEntity.getContent(), itemType.getItemClass());
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }

        if (itemData == null) {
            itemData = new NotSupportedItemData();
        }

        // Common fields are copied onto every result, including the fallback, so unsupported items
        // still keep their type, time and id.
        itemData.setShowType(itemEntity.getShowType());
        itemData.setPostTime(itemEntity.getPostTime());
        itemData.setItemId(itemEntity.getItemId());
        return itemData;
    }

    public static void logMessageBoxEvent(String type) {
        Analytics.recordInContext(TaskExecutor.getContext(), "message_box", type);
    }

    public static RouteResolver getManager() {
        return manager;
    }
}
