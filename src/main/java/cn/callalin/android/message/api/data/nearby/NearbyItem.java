package cn.callalin.android.message.api.data.nearby;

/**
 * One nearby user with their topic count and newest topic. The distance is not sent: the phone
 * computes it from the user's location.
 */
public class NearbyItem {
    private NearbyUser user;
    private int topicCount;
    private NearbyTopic newTopic;
    private float distance;

    public NearbyUser getUser() {
        return user;
    }

    public void setUser(NearbyUser user) {
        this.user = user;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public NearbyTopic getNewTopic() {
        return newTopic;
    }

    public void setNewTopic(NearbyTopic newTopic) {
        this.newTopic = newTopic;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
