/*
 * Returns the first entry of the string list that CursorUtils holds under a key chosen by the
 * current kemu style. The result is null when the style is neither KEMU_1 nor KEMU_4, or when
 * CollectionUtils.isEmpty reports the list empty.
 */
package cn.callalin.android.jiakao.uygur.manager;

import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.jiakao.uygur.KemuStyle;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

import java.util.List;

/**
 * 正易题编号管理类
 */
public class ZhengYiTiIdHelper {

    public static String getZhengYiTiId() {
        String result = null;
        String cursorKey = null;
        if (AppHelper.getKemuStyle() == KemuStyle.KEMU_1) {
            cursorKey = "jiakao-zhengyiti-id-kemuyi";
        } else if (AppHelper.getKemuStyle() == KemuStyle.KEMU_4) {
            cursorKey = "jiakao-zhengyiti-id-kemusi";
        } else {
            return result;
        }
        List<String> idAry = CursorUtils.getStringList(null, cursorKey);
        if (CollectionUtils.isEmpty(idAry)) {
            result = null;
        } else {
            result = idAry.get(0);
        }
        return result;
    }

}
