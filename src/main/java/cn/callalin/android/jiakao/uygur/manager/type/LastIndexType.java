/*
 * Enum pairing each practice list with a fixed string key from getType; keys don't always follow
 * the constant name, for example DIFFICULT returns nanti_gongke and MY_ERROR returns myerror.
 */
package cn.callalin.android.jiakao.uygur.manager.type;

public enum LastIndexType {
    CHAPTER("chapter"),
    SEQUENCE("sequence"),
    QIANG_HUA("qianghua"),
    KNOWLEDGE("knowledge"),
    VIP_NANTI("vip_nanti"),
    VIP_YICUO("vip_yicuo"),
    VIP_KNOWLEDGE("vip_knowledge"),
    MY_ERROR("myerror"),
    MY_FAVOR("myfavor"),
    ZHENG_YI("zheng_yi"),
    DIFFICULT("nanti_gongke");

    private String type;

    LastIndexType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
