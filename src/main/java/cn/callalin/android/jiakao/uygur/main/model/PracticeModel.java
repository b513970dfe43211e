/*
 * Plain data holder for the practice screen. On top of the FourButtonsModel fields, it adds a
 * KemuStyle, two drawable resource ids and two strings for the center button. It stores whatever
 * its setters are given and checks nothing.
 */
package cn.callalin.android.jiakao.uygur.main.model;

import cn.callalin.android.jiakao.uygur.KemuStyle;

public class PracticeModel extends FourButtonsModel {
    /**
     * Null until setKemuStyle is called, just as both drawable id fields stay 0 until they are
     * set.
     */
    private KemuStyle kemuStyle;
    // 阴影按钮背景
    private int shadowDrawableId;
    // 中间大按钮背景
    private int centerDrawableId;
    // 中间大按钮名称
    private String centerButtonName;
    // 中间大按钮副名称
    private String centerSubButtonName;

    public KemuStyle getKemuStyle() {
        return kemuStyle;
    }

    public void setKemuStyle(KemuStyle kemuStyle) {
        this.kemuStyle = kemuStyle;
    }

    public int getShadowDrawableId() {
        return shadowDrawableId;
    }

    public void setShadowDrawableId(int shadowDrawableId) {
        this.shadowDrawableId = shadowDrawableId;
    }

    public int getCenterDrawableId() {
        return centerDrawableId;
    }

    public void setCenterDrawableId(int centerDrawableId) {
        this.centerDrawableId = centerDrawableId;
    }

    public String getCenterButtonName() {
        return centerButtonName;
    }

    public void setCenterButtonName(String centerButtonName) {
        this.centerButtonName = centerButtonName;
    }

    public String getCenterSubButtonName() {
        return centerSubButtonName;
    }

    public void setCenterSubButtonName(String centerSubButtonName) {
        this.centerSubButtonName = centerSubButtonName;
    }
}
