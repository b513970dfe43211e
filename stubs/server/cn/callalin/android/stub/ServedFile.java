/*
 * Stand-in for a download server (test source root): serves one file at a path of a StandInServer,
 * with an ETag and byte ranges ("Range: bytes=start-[end]" gives 206 and Content-Range).
 */
package cn.callalin.android.stub;

import java.util.Arrays;

public class ServedFile implements StandInServer.Handler {
    private byte[] content;
    private int version;

    public ServedFile(byte[] content) {
        setContent(content);
    }

    /**
     * Replaces the file; its ETag changes with it.
     */
    public synchronized void setContent(byte[] content) {
        this.content = content;
        version++;
    }

    public synchronized String etag() {
        return "\"v" + version + "-" + Integer.toHexString(Arrays.hashCode(content)) + "\"";
    }

    @Override
    public synchronized Object handle(StandInServer.Call call) {
        String range = call.headers.getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return new StandInServer.Raw(200, "application/octet-stream", content)
                    .header("ETag", etag()).header("Accept-Ranges", "bytes");
        }
        String[] bounds = range.substring("bytes=".length()).split("-", 2);
        int start = Integer.parseInt(bounds[0].trim());
        int end = bounds.length < 2 || bounds[1].trim().isEmpty()
                ? content.length - 1 : Math.min(Integer.parseInt(bounds[1].trim()), content.length - 1);
        if (start >= content.length || start > end) {
            return new StandInServer.Raw(416, "text/plain", new byte[0])
                    .header("Content-Range", "bytes */" + content.length);
        }
        byte[] part = Arrays.copyOfRange(content, start, end + 1);
        return new StandInServer.Raw(206, "application/octet-stream", part)
                .header("ETag", etag())
                .header("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
    }
}
