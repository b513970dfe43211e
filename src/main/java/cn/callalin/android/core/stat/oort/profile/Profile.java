package cn.callalin.android.core.stat.oort.profile;

/**
 * Describes the app whose logs oort ships; the product name also forms the upload host.
 */
public interface Profile {
    String getProductName();
}
