/*
 * Integer identifiers for array resources, held as compile-time constants.
 */
package cn.callalin.android.framework.core;

public final class R$array {
    public static final int core__host_white_list = 2131427328;
    public static final int day_of_week = 2131427330;
    public static final int day_of_week2 = 2131427331;
}
