/*
 * Plain data holder for the signed-in user, shared by UserInfoResponse and ThirdLoginResponse,
 * which extend it. Every accessor reads or writes its field directly, with no checks, defaults or
 * derived values, so a field that is never set stays null, 0 or false. It is Serializable with no
 * declared serialVersionUID, so its serialized form follows its field list. The Gender and
 * CheckType fields travel with it, so those types must be serializable too.
 */
package cn.callalin.android.account.data;

import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.api.data.Gender;

import java.io.Serializable;

/**
 * The signed-in user as the server gives it and AccountManager stores it. Serializable, because it
 * travels in the account broadcasts as the "__user__" extra.
 */
public class AuthUser implements Serializable {

    /**
     * The session token as the server sent it. It is null on a new instance because nothing here
     * assigns a default.
     */
    private String authToken;
    /**
     * Stays 0 when unset. Nothing here compares it with the clock or with validDuration.
     */
    private long expiredTime;
    private String nickname;
    /**
     * Null until set, like every object field here, so readers must handle a missing gender.
     */
    private Gender gender;
    private String avatar;
    private String birthday;
    private String cityCode;
    private String cityName;
    private String description;
    private String homePage;
    private String callalinId;
    private long createTime;
    private CheckType checkType;
    private long validDuration;
    /**
     * False both when no password is set and when nothing set the flag, since a boolean field
     * defaults to false.
     */
    private boolean passwordSet;
    private String phone;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHomePage() {
        return homePage;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public String getCallalinId() {
        return callalinId;
    }

    public void setCallalinId(String callalinId) {
        this.callalinId = callalinId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public CheckType getCheckType() {
        return checkType;
    }

    public void setCheckType(CheckType checkType) {
        this.checkType = checkType;
    }

    public long getValidDuration() {
        return validDuration;
    }

    public void setValidDuration(long validDuration) {
        this.validDuration = validDuration;
    }

    public boolean isPasswordSet() {
        return passwordSet;
    }

    public void setPasswordSet(boolean passwordSet) {
        this.passwordSet = passwordSet;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
