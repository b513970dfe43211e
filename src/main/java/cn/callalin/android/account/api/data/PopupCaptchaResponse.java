package cn.callalin.android.account.api.data;

import java.io.Serializable;

/**
 * The data of an answer with error code 30000: the captcha to show and the id to verify it under.
 * Serializable, because it travels to PopupCaptchaActivity as an extra.
 */
public class PopupCaptchaResponse implements Serializable {

    private String title;
    private String captchaUrl;
    private String captchaId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public void setCaptchaUrl(String captchaUrl) {
        this.captchaUrl = captchaUrl;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }
}
