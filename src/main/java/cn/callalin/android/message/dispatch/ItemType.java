/*
 * Static map from an item's show type to the ItemData subclass used to hold it and the renderer
 * that draws it. The static block fills the map once when the class loads. forShowType falls back
 * to the not-supported entry for any unknown type, so callers do not get null while that entry
 * stays registered.
 */
package cn.callalin.android.message.dispatch;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.api.data.item.ArticleItemData;
import cn.callalin.android.message.api.data.item.ItemData;
import cn.callalin.android.message.api.data.item.NotSupportedItemData;
import cn.callalin.android.message.api.data.item.SaturnItemData;
import cn.callalin.android.message.renderer.ArticleRenderer;
import cn.callalin.android.message.renderer.ItemRenderer;

import java.util.HashMap;
import java.util.Map;

public class ItemType<T extends ItemData> {

    /**
     * Keyed by show type; a second register call with the same key would replace the earlier
     * entry.
     */
    private static Map<Integer, ItemType<? extends ItemData>> registry = new HashMap<Integer, ItemType<? extends ItemData>>();

    static {
        register(ItemData.SHOW_TYPE_SATURN, SaturnItemData.class, new ArticleRenderer(R.layout.message__item_saturn));
        // Several show types share ArticleItemData and differ only in the layout given to
        // ArticleRenderer.
        register(ItemData.SHOW_TYPE_WEIXIN_TEXT, ArticleItemData.class, new ArticleRenderer(R.layout.message__item_text));
        register(ItemData.SHOW_TYPE_WEIXIN_SMALL_IMAGE, ArticleItemData.class, new ArticleRenderer(R.layout.message__item_small_image));
        register(ItemData.SHOW_TYPE_WEIXIN_BIG_IMAGE, ArticleItemData.class, new ArticleRenderer(R.layout.message__item_big_image));
        register(ItemData.SHOW_TYPE_WZ_MISHU, ArticleItemData.class, new ArticleRenderer(R.layout.message__item_text));
        register(ItemData.SHOW_TYPE_CAMPAIGN, ArticleItemData.class, new ArticleRenderer(R.layout.message__item_big_image));
        register(ItemData.SHOW_TYPE_NOT_SUPPORTED, NotSupportedItemData.class, new ArticleRenderer(R.layout.message__item_not_supported));
    }

    private Class<T> itemClass;
    private ItemRenderer presenter;

    private ItemType(Class<T> itemClass, ItemRenderer presenter) {
        this.itemClass = itemClass;
        this.presenter = presenter;
    }

    private static <T extends ItemData> void register(int showType, Class<T> itemClass, ItemRenderer presenter) {
        registry.put(showType, new ItemType<T>(itemClass, presenter));
    }

    /**
     * For example, type 99 is not registered, so it returns the SHOW_TYPE_NOT_SUPPORTED entry.
     */
    public static ItemType<? extends ItemData> forShowType(int type) {
        ItemType<? extends ItemData> item = registry.get(type);
        if (item == null)
            item = registry.get(ItemData.SHOW_TYPE_NOT_SUPPORTED);
        return item;
    }

    /**
     * Counts registered show types, including the not-supported one: 7 with the entries above.
     */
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
