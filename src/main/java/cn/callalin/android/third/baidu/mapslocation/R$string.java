/*
 * Holds the integer resource id of the app name string for this package.
 */
package cn.callalin.android.third.baidu.mapslocation;

public final class R$string {
  public static final int app_name=0x7f06001c;
}
