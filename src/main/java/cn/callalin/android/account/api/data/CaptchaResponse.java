package cn.callalin.android.account.api.data;

/**
 * An image captcha: the id the typed code is checked under, and the image url.
 */
public class CaptchaResponse {

    private String captchaId;
    private String captchaUrl;

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public void setCaptchaUrl(String captchaUrl) {
        this.captchaUrl = captchaUrl;
    }
}
