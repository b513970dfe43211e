/*
 * Maps a string to Male or Female by a case-insensitive name match, so "MALE" gives Male. Empty or
 * unmatched input returns null.
 */
package cn.callalin.android.account.api.data;

import cn.callalin.android.core.utils.StringUtils;

public enum Gender {

    Male,
    Female;

    public static Gender from(String gender) {
        if (!StringUtils.isEmpty(gender)) {
            for (Gender item : Gender.values()) {
                if (item.name().equalsIgnoreCase(gender)) {
                    return item;
                }
            }
        }
        return null;
    }

}
