/*
 * Turns a push message string into a PushData. parse reads the outer JSON object and takes its
 * "payload" field as a second JSON text. parseData then copies five named fields from that inner
 * object, and any failure along the way ends in null.
 */
package cn.callalin.android.push.parser;

import android.text.TextUtils;

import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.push.data.PushData;

import org.json.JSONObject;

public class PushDataParser {

    private static PushData parseData(JSONObject jsonObject){
        PushData pushData = new PushData();
        pushData.setDataContent(MiscUtils.getString(jsonObject, "data"));
        pushData.setPid(MiscUtils.getString(jsonObject, "pid"));
        pushData.setSuffix(MiscUtils.getString(jsonObject, "suffix"));
        pushData.setShowAction(MiscUtils.getString(jsonObject, "showAction"));
        pushData.setShowUrl(MiscUtils.getString(jsonObject, "showUrl"));
        return pushData;
    }


    public static PushData parse(String json){
        try {
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                // The payload's string form is parsed a second time, so a message without
                // "payload" throws here and parse returns null.
                String payload = jsonObject.getString("payload");
                return parseData(new JSONObject(payload));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
