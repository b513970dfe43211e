/*
 * Holds one int size, set by the constructor, as a BaseModel2 subtype.
 */
package cn.callalin.android.jiakao.uygur.models;

/**
 * 容纳int类型数字
 */
public class SizedBean extends BaseModel2{
    private int size;

    public SizedBean(int size) {
        this.size = size;
    }
}
