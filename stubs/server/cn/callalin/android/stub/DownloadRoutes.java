/*
 * Stand-in for a download host (test source root): serves one file at FILE_PATH through
 * ServedFile, with an ETag and byte ranges, for the download module and the APK download.
 */
package cn.callalin.android.stub;

public class DownloadRoutes {
    public static final String FILE_PATH = "/download/file.apk";

    /**
     * The served file; setContent replaces it and changes its ETag.
     */
    public final ServedFile file;

    private final StandInServer server;

    private DownloadRoutes(StandInServer server, ServedFile file) {
        this.server = server;
        this.file = file;
    }

    public static DownloadRoutes install(StandInServer server, byte[] content) {
        DownloadRoutes routes = new DownloadRoutes(server, new ServedFile(content));
        server.route(FILE_PATH, routes.file);
        return routes;
    }

    /**
     * The file's full url on the started server.
     */
    public String url() {
        return server.baseUrl() + FILE_PATH;
    }
}
