package cn.callalin.android.core.config;

/**
 * Clock in milliseconds.
 */
public interface TimeProvider {
    long getTimeMillis();
}
