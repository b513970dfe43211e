/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.callalin.android.core.api.verify.geetest;

class GeetestHolder {
}
