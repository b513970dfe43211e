/*
 * Parses a string into TRUE or FALSE ignoring case, so "True" gives TRUE. Empty input or any other
 * text yields null.
 */
package cn.callalin.android.account.api.data;

import cn.callalin.android.core.utils.StringUtils;

public enum CheckType {
    TRUE,
    FALSE;

    public static CheckType from(String str) {
        if (!StringUtils.isEmpty(str)) {
            for (CheckType t : CheckType.values()) {
                if (t.name().equalsIgnoreCase(str)) {
                    return t;
                }
            }
        }

        return null;
    }

}
