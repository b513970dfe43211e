/*
 * Plain holder for a third-party profile: every field is a String with a matching getter and
 * setter, and each stays null until set. Unlike CheckSmsResponse it is not Serializable, so it
 * cannot go into an Intent as a Serializable extra.
 */
package cn.callalin.android.account.api.data;

/**
 * The third-party profile sent with a third-party login.
 */
public class ThirdLoginRequest {

    /**
     * Fields take whatever text the caller sets; no format is checked for birthday, gender or
     * homePage.
     */
    private String avatar;
    private String birthday;
    private String description;
    private String gender;
    private String homePage;
    private String nickname;
    /**
     * openId, unionId and thirdParty share their names with the params of BindApi.requestBindSms.
     */
    private String openId;
    private String unionId;
    private String thirdParty;
    /**
     * from matches the from param that LoginApi, SmsApi and RegisterApi send with a login or
     * registration.
     */
    private String from;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHomePage() {
        return homePage;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
