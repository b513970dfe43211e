package cn.callalin.android.message.api.data.item;

/**
 * Stands for a message whose show type or content this version cannot show; only the common fields
 * are set.
 */
public class NotSupportedItemData extends ItemData {
}
