/*
 * Criteria read by QueryTask: status bit flags, group name and ids; only statusFlags has a
 * chaining setter.
 */
package cn.callalin.android.download.client;

public class RequestFilter {
    int statusFlags;
    String group;
    long[] ids;

    public RequestFilter setStatusFlags(int statusFlags) {
        this.statusFlags = statusFlags;
        return this;
    }
}
