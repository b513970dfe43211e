/*
 * Declares an empty package-private class with no members or behaviour.
 */
package cn.callalin.android.download;

class EmptyHolder {}
