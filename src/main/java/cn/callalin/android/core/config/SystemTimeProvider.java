/*
 * Single-instance TimeProvider backed by System.currentTimeMillis, for code that takes a clock.
 */
package cn.callalin.android.core.config;

/**
 * The system clock.
 */
public enum SystemTimeProvider implements TimeProvider {
    INSTANCE;

    @Override
    public long getTimeMillis() {
        return System.currentTimeMillis();
    }
}
