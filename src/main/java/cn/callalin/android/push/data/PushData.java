/*
 * Holds one push message as plain strings, which PushDataParser fills through the setters. getData
 * parses the raw data string into a JSONObject only when it is asked for. The class is
 * Serializable, and every field it declares is a String.
 */
package cn.callalin.android.push.data;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PushData implements Serializable {

    private String pid;
    private String dataContent;
    private String suffix;

    private String showAction;
    private String showUrl;

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getShowAction() {
        return showAction;
    }

    public void setShowAction(String showAction) {
        this.showAction = showAction;
    }

    public String getDataContent() {
        return dataContent;
    }

    public void setDataContent(String dataContent) {
        this.dataContent = dataContent;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Parses dataContent again on every call, so each call returns a new JSONObject. It returns
     * null when StringUtils.isEmpty reports the string empty, or when the text is not valid JSON;
     * in that case the parse error is logged rather than thrown.
     */
    public JSONObject getData(){
        JSONObject jsonObject = null;
        if(!StringUtils.isEmpty(dataContent)){
            try {
                jsonObject = new JSONObject(dataContent);
            } catch (Exception e) {
                LogUtils.logError("Exception", e);
            }
        }
        return jsonObject;
    }

}
