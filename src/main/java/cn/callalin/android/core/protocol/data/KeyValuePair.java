/*
 * Holds a key and a value that are set at construction and only read afterwards, since the class
 * has no setters.
 */
package cn.callalin.android.core.protocol.data;

public class KeyValuePair {
    private String value = "";
    private String key;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public String getKey() {
        return this.key;
    }
}
