/*
 * Declares an empty package-private class with no members.
 */
package cn.callalin.android.core.stat.oort.storage;

class StorageHelper {
}
