package cn.callalin.android.message.dispatch;

import cn.callalin.android.message.api.data.item.ItemData;
import cn.callalin.android.message.renderer.ItemRenderer;

import java.util.HashMap;
import java.util.Map;

public class ItemType<T extends ItemData> {

    /**
     * Keyed by show type. The SHOW_TYPE_NOT_SUPPORTED entry serves as the fallback for every
     * unknown key.
     */
    private static Map<Integer, ItemType<? extends ItemData>> registry = new HashMap<Integer, ItemType<? extends ItemData>>();

    private Class<T> itemClass;
    private ItemRenderer presenter;

    /**
     * An unregistered type yields the SHOW_TYPE_NOT_SUPPORTED entry. The result is null only if
     * that entry is missing too.
     */
    public static ItemType<? extends ItemData> forShowType(int type) {
        ItemType<? extends ItemData> item = registry.get(type);
        if (item == null)
            item = registry.get(ItemData.SHOW_TYPE_NOT_SUPPORTED);
        return item;
    }

    public static int size() {
        return registry.size();
    }

    public Class<T> getItemClass() {
        return itemClass;
    }

    public ItemRenderer getPresenter() {
        return presenter;
    }
}
