package cn.callalin.android.core.utils;

import java.util.UUID;

public class UuidUtils {

    /**
     * A new random UUID in its 36-character text form.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
