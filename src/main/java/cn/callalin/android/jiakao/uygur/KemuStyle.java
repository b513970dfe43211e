/*
 * Lists the exam subjects, each with a string code, a Chinese name and a number. KEMU_NULL, valued
 * 0, is the result for any unrecognised code.
 */
package cn.callalin.android.jiakao.uygur;

public enum KemuStyle {

    KEMU_1("kemu1", "科目一", 1),
    KEMU_4("kemu4", "科目四", 4),
    KEMU_NULL("kemuNUll", "科目", 0);

    String kemuStyle;
    String kemuName;
    int value;

    KemuStyle(String kemuStyle, String kemuName, int value) {
        this.kemuStyle = kemuStyle;
        this.kemuName = kemuName;
        this.value = value;
    }

    public String getKemuStyle() {
        return kemuStyle;
    }

    public String getKemuName() {
        return kemuName;
    }

    public int getValue() {
        return value;
    }

    /**
     * Matches the two subject codes exactly. Anything else, null included, yields KEMU_NULL rather
     * than throwing.
     */
    public static KemuStyle parseKemuStyle(String kemuStyle) {
        if (KEMU_1.getKemuStyle().equals(kemuStyle)) {
            return KEMU_1;
        } else if (KEMU_4.getKemuStyle().equals(kemuStyle)) {
            return KEMU_4;
        } else {
            return KEMU_NULL;
        }
    }

}
