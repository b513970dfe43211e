/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package cn.callalin.android.share.refactor;

class ShareSupport {

}
