/*
 * Holds the one LogStorage, which is built when this class first initializes.
 */
package cn.callalin.android.core.stat.oort.storage;

class StorageHolder {

    static final LogStorage instance = new LogStorage();
}
