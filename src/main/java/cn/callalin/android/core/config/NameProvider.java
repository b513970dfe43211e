package cn.callalin.android.core.config;

/**
 * Supplies a name, e.g. the user's city.
 */
public interface NameProvider {
    String getName();
}
