/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.callalin.android.core.stat.oort.dispatch;

class DispatchHelper {
}
