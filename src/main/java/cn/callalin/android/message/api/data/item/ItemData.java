/*
 * Base holder for message items, kept Serializable, that carries an id, a post time and an integer
 * show type. The show type is meant to hold one of the SHOW_TYPE constants below. ItemType looks
 * it up to choose the concrete item class and renderer.
 */
package cn.callalin.android.message.api.data.item;

import java.io.Serializable;

/**
 * 所有数据都继承自这个基类
 */
public class ItemData implements Serializable {

    public static final int SHOW_TYPE_SATURN = 1;
    /** 微信文字 */
    public static final int SHOW_TYPE_WEIXIN_TEXT = 2;
    /** 微信 小图 */
    public static final int SHOW_TYPE_WEIXIN_SMALL_IMAGE = 3;
    /** 微信 大图 */
    public static final int SHOW_TYPE_WEIXIN_BIG_IMAGE = 4;
    /** 违章秘书 */
    public static final int SHOW_TYPE_WZ_MISHU = 5;
    /** 活动 */
    public static final int SHOW_TYPE_CAMPAIGN = 6;

    /** 不支持的类型 */
    public static final int SHOW_TYPE_NOT_SUPPORTED = -1;

    private String itemId;
    /**
     * Any value with no ItemType registration is resolved by ItemType.forShowType to the
     * SHOW_TYPE_NOT_SUPPORTED entry, so an unknown number still renders.
     */
    private int showType;
    /** 发布时间 */
    private long postTime;

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
