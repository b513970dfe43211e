/*
 * Generated Android resource class holding the integer ID for app_name.
 */
package cn.callalin.android.core.jni;

public final class R$string {
    public static final int app_name = 2131099676;
}
