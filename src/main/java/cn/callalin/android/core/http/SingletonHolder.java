/*
 * Holds the single CachedHttpClient, created when this class is first initialized.
 */
package cn.callalin.android.core.http;

class SingletonHolder {
    final static CachedHttpClient INSTANCE = new CachedHttpClient();
}
