/*
 * A single test on a string; implementations decide what passes.
 */
package cn.callalin.android.core.protocol;

public interface StringPredicate {
    boolean accept(String value);
}
