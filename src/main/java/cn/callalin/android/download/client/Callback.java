/*
 * Single-method listener that receives an asynchronous result of type T.
 */
package cn.callalin.android.download.client;

public interface Callback<T> {
    void onResult(T result);
}
