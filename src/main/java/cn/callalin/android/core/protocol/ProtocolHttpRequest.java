/*
 * Holds a request URL and its string parameters as public fields.
 */
package cn.callalin.android.core.protocol;

import java.util.Map;

class ProtocolHttpRequest {
    public String url;
    public Map<String, String> params;
}
