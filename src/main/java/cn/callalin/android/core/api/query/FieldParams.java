/*
 * Turns objects and paging settings into name/value pairs and appends them to a URL query string
 * held in the caller's StringBuilder. appendPageParams builds its pairs from PageParams and passes
 * them to appendParams.
 */
package cn.callalin.android.core.api.query;

import android.text.TextUtils;

import cn.callalin.android.core.api.model.PageParams;
import cn.callalin.android.core.http.NameValuePair;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.UrlUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FieldParams {
    /**
     * Only fields declared on the object's own class are read, not inherited ones; static fields
     * are included. A null String field becomes "null". On any exception, including a null obj,
     * the pairs gathered so far are returned.
     */
    public static List<NameValuePair> reflectFields(Object obj) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        try {
            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field field : fields) {
                Class fieldType = field.getType();
                if (fieldType.isPrimitive() || fieldType == String.class) {
                    field.setAccessible(true);
                    pairs.add(new NameValuePair(field.getName(), String.valueOf(field.get(obj))));
                }
            }
        } catch (Exception e) {
            LogUtils.w("", e);
        }
        return pairs;
    }

    /**
     * 已废弃
     */
    @Deprecated
    public static void appendParams(StringBuilder sb, List<NameValuePair> params) {
        if (!CollectionUtils.isEmpty(params)) {
            if (sb.indexOf("?") == -1) {
                sb.append("?");
            }
            char suffix = sb.charAt(sb.length() - 1);
            if (suffix != '&' && suffix != '?') {
                sb.append("&");
            }
            for (NameValuePair pair : params) {
                sb.append(pair.getName()).append("=").append(UrlUtils.encode(pair.getValue(), "UTF-8")).append("&");
            }

            if (sb.charAt(sb.length() - 1) == '&') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
    }

    /**
     * 将分页参数追加到sb中
     */
    public static void appendPageParams(StringBuilder sb, PageParams pageParams) {
        if (pageParams == null) {
            return;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // cursor is added only when non-empty and pageSize only when positive. With neither, the
        // list is empty and appendParams leaves sb unchanged.
        if (!TextUtils.isEmpty(pageParams.getCursor())) {
            params.add(new NameValuePair("cursor", pageParams.getCursor()));
        }
        if (pageParams.getPageSize() > 0) {
            params.add(new NameValuePair("pageSize", String.valueOf(pageParams.getPageSize())));
        }

        appendParams(sb, params);
    }

}
