/*
 * Pair of a name and a number, both fixed in the constructor.
 */
package cn.callalin.android.core.utils;

/**
 * A named phone number.
 */
public class PhoneEntry<K, V> {
    public final K name;
    public final V number;

    public PhoneEntry(K name, V number) {
        this.name = name;
        this.number = number;
    }
}
