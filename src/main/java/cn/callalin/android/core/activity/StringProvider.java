/*
 * Supplies one string on demand through its single method.
 */
package cn.callalin.android.core.activity;

public interface StringProvider {
    String provide();
}
