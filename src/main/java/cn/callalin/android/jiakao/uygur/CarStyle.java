/*
 * Lists the vehicle categories. Each constant carries a string code, the code used in the
 * database, a Chinese display name and a licence-class list, which is empty for several constants.
 * parseCarStyle maps a stored string code back to its constant.
 */
package cn.callalin.android.jiakao.uygur;

public enum CarStyle {

    XIAO_CHE("xiaoche", "car", "小车", "C1/C2/C3"),
    KE_CHE("keche", "bus", "客车", "A1/A3/B1"),
    HUO_CHE("huoche", "truck", "货车", "A2/B2"),
    KE_YUN("keyun", "keyun", "客运", ""),
    HUO_YUN("huoyun", "huoyun", "货运", ""),
    JIAO_LIAN("jiaolian", "jiaolian", "教练员", ""),
    WEI_XIAN("weixian", "weixian", "危险品", ""),
    MOTO("moto", "moto", "摩托车", "D/E/F"),
    TAXI("chuzu", "chuzu", "出租车", "");

    String carStyle;// 字符型车型
    String dbCarStyle;// 数据库中使用的车型
    String styleName;// 中文名
    String licenseType;

    CarStyle(String carStyle, String dbCarStyle, String styleName, String licenseType) {
        this.carStyle = carStyle;
        this.dbCarStyle = dbCarStyle;
        this.styleName = styleName;
        this.licenseType = licenseType;
    }

    public String getCarStyle() {
        return carStyle;
    }

    public String getDBCarStyle() {
        return dbCarStyle;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getLicenseType() {
        return licenseType;
    }

    /**
     * Compares only against the first code, not the database code. An unknown or null code falls
     * back to XIAO_CHE: "bus" gives XIAO_CHE, because "bus" is KE_CHE's database code and its
     * string code is "keche".
     */
    public static CarStyle parseCarStyle(String carStyle) {
        for (CarStyle item : values()) {
            if (item.getCarStyle().equals(carStyle)) {
                return item;
            }
        }
        return XIAO_CHE;
    }
}
