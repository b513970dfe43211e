package cn.callalin.android.message.api.data;

/**
 * The master server's answer: the host of the slave server that delivers this client's messages.
 */
public class SlaveInfo {
    private String host;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
