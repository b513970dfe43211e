package cn.callalin.android.core.stat.oort.analytics;

import cn.callalin.android.core.stat.oort.profile.BaseProfile;

/**
 * Inherits BaseProfile unchanged, so the product name comes from the "product" manifest meta-data.
 */
final class DefaultProfile extends BaseProfile {
}
