package cn.callalin.android.message.friend.model;

/**
 * A row of the friends list: a followed user (type 0), a letter header (type 1, the letter in
 * pinyin) or the "new friends" entry (type 2). pinyin of a user is the upper-case first letter of
 * their name's pinyin, "#" when it is not a letter.
 */
public class FollowUserJsonData {
    private int type;
    private String userId;
    private String nickname;
    private String avatar;
    private String pinyin;
    private boolean hasDivider = true;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isHasDivider() {
        return hasDivider;
    }

    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
    }
}
