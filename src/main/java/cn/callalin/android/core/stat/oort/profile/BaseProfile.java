/*
 * Supplies the product name from the "product" meta-data string, mapping a null value to an empty
 * string.
 */
package cn.callalin.android.core.stat.oort.profile;

import cn.callalin.android.core.utils.MetaDataUtils;
import cn.callalin.android.core.utils.StringUtils;

public abstract class BaseProfile implements Profile{

    @Override
    public String getProductName() {
        return StringUtils.nullToEmpty(MetaDataUtils.getString("product"));
    }
}
