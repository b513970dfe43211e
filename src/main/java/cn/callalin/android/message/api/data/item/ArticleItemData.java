package cn.callalin.android.message.api.data.item;

/**
 * A message shown as an article: a title, a text, an optional image and the URL a tap opens. The
 * text, image, violation-secretary and campaign show types carry these fields.
 */
public class ArticleItemData extends ItemData {
    private String title;
    private String content;
    private String imageUrl;
    private String actionUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
