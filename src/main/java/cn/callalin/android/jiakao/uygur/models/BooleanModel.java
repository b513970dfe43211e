/*
 * Model wrapping a single boolean flag that is set at construction.
 */
package cn.callalin.android.jiakao.uygur.models;

/**
 * 布尔类型model
 */
public class BooleanModel extends BaseModel2 {
    private boolean enabled;

    public BooleanModel(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
