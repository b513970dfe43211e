/*
 * A plain bean for one nearby user: id, avatar, name, gender string, follow flag and a Location,
 * with getters and setters and no logic.
 */
package cn.callalin.android.message.api.data.nearby;

/**
 * A nearby user: gender is "Male" or "Female", followStatus 1 when the signed-in user follows them.
 */
public class NearbyUser {
    private String userId;
    private String avatar;
    private String name;
    /**
     * Kept as the raw string; nothing here limits it to Male or Female, so other values and null
     * pass through.
     */
    private String gender;
    /**
     * Starts at 0, which is read as not followed until it is set to 1.
     */
    private int followStatus;
    /**
     * Null until set; nothing here checks it before a distance is worked out from it.
     */
    private Location location;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
