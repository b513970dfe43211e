package cn.callalin.android.core.activity;

/**
 * Which pages HTML5WebView2 adds the common params to: all of them, or only white-listed ones.
 */
public enum ParamsMode {
    ALL(0), WHITE_LIST(1);

    public final int mode;

    ParamsMode(int mode) {
        this.mode = mode;
    }

    /**
     * The mode with this number; WHITE_LIST for an unknown one.
     */
    public static ParamsMode from(int mode) {
        for (ParamsMode value : values()) {
            if (value.mode == mode) {
                return value;
            }
        }
        return WHITE_LIST;
    }
}
