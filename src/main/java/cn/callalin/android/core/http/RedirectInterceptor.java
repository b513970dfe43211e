/*
 * Network interceptor installed on the OkHttp client of every HttpRequester, which inspects
 * redirect-style responses. A 307 answering a POST is replayed to its Location on a cloned client
 * with no network interceptors. Other redirect codes, 304 included, are first offered to
 * UrlDispatcher. When the dispatcher does not take them, non-web schemes are offered to any
 * installed activity. When either takes the location, the body is closed and null is returned in
 * place of a response.
 */
package cn.callalin.android.core.http;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.core.config.TaskExecutor;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 责任链方式的网络拦截器
 */
class RedirectInterceptor implements Interceptor {
    final HttpRequester httpClient;

    RedirectInterceptor(HttpRequester client) {
        this.httpClient = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        final int code = response.code();
        if (code == 307 &&
                chain.request().method().equalsIgnoreCase("POST")) { // 307 重定向问题 - POST ONLY！！
            String location = response.header("Location");
            if (location == null) {
                return null;
            }
            URL url;
            if (location.startsWith("http://") || location.startsWith("https://")) {
                url = new URL(location);
            } else {
                url = new URL(chain.request().url(), location);
            }
            if (!url.getProtocol().equals("https") && !url.getProtocol().equals("http")) {
                return null;
            }
            boolean sameProtocol = url.getProtocol().equals(chain.request().url().getProtocol());
            // Switching between http and https is allowed only when the client follows SSL
            // redirects, which configureSsl switches on.
            if (!sameProtocol && !httpClient.client.getFollowSslRedirects()) {
                return null;
            }

            Request followUp = chain.request()
                    .newBuilder()
                    .url(url)
                    .build();
            OkHttpClient client = httpClient.client.clone();
            // With its network interceptors cleared, the clone runs the follow-up without this
            // interceptor, so a second 307 is not replayed again here.
            client.networkInterceptors().clear();
            // The 307 body is closed before the replay so its connection can be released.
            response.body().close();
            response = client.newCall(followUp)
                    .execute()
                    .newBuilder()
                    .networkResponse(null) // don't save redirect
                    .build();
        } else if (code == 307
                || code == 308
                || code == HttpURLConnection.HTTP_MULT_CHOICE
                || code == HttpURLConnection.HTTP_MOVED_PERM
                || code == HttpURLConnection.HTTP_MOVED_TEMP
                || code == HttpURLConnection.HTTP_SEE_OTHER
                || code == HttpURLConnection.HTTP_NOT_MODIFIED) { // 更多重定向问题
            String location = response.header("Location");
            if (location == null) {
                // Without a Location header, the redirect-style response is passed on unchanged.
                return response;
            }

            if (UrlDispatcher.route(location, false)) {
                response.body().close();
                response = null; // 已被处理，则直接忽略本次请求的处理
            } else { // 如果没有被处理
                Uri originalUri = Uri.parse(location); // 检查是否是本地应用可以处理
                String scheme = originalUri.getScheme();
                // Only non-web schemes are checked against installed activities; http and https
                // locations fall through, and the response is returned as it is.
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    final PackageManager manager = TaskExecutor.getContext().getPackageManager();
                    final Intent intent = new Intent(Intent.ACTION_VIEW, originalUri);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // MATCH_ALL turns off any platform filtering of the matching activities.
                    List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    if (infos.size() > 0) { // 可以处理，则交给处理者处理
                        // The start is posted through TaskExecutor rather than made inline inside
                        // the interceptor.
                        TaskExecutor.post(new StartIntentTask(this, intent));
                        response.body().close();
                        response = null; // 已被处理，则直接忽略本次请求的处理
                    }
                }
            }
        }

        return response;
    }
}
