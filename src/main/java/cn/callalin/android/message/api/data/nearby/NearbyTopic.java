/*
 * A plain bean for a nearby user's newest topic: its image URL and title, both null until set,
 * with no checks or other logic.
 */
package cn.callalin.android.message.api.data.nearby;

/**
 * The newest topic a nearby user posted.
 */
public class NearbyTopic {
    private String imageUrl;
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
