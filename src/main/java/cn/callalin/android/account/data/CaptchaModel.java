package cn.callalin.android.account.data;

/**
 * What a captcha card loads: the path its captcha is requested from.
 */
public class CaptchaModel {

    public final String requestUrl;

    public CaptchaModel(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
