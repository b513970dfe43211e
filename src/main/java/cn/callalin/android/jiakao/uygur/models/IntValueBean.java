/*
 * Carries one int that the constructor sets and getValue reads back.
 */
package cn.callalin.android.jiakao.uygur.models;

/**
 * 用于封装int类型数据
 */
public class IntValueBean extends BaseModel2 {
    private int value;

    public IntValueBean(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
