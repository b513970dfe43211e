package cn.callalin.android.message.api.data.item;

/**
 * A community message: an article written by a user, shown with their name and avatar.
 */
public class SaturnItemData extends ArticleItemData {
    private String userName;
    private String avatar;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
