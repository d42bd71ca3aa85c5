/*
 * The get and post methods both pass to request, which opens the connection and applies the
 * current HttpConfig's timeouts. It then sends the headers and, for POST, a UTF-8 body, and fills
 * one ReportResult with the status, the body or error text, any redirect location and the elapsed
 * time. The config is the only state kept between calls; withConfig swaps it and returns this
 * client so calls can be chained.
 */
package app.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.yj.attribution.network.HttpConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One blocking request over HttpURLConnection for HttpRequest. Redirects are not followed here:
 * a redirect answer comes back with its absolute location, and HttpRequest decides. Any failure
 * to connect or read gives code -1 with the exception.
 */
public class HttpClient {
    private HttpConfig config = new HttpConfig();

    /**
     * A null config is ignored, so the one already set stays in use, at first a default
     * HttpConfig.
     */
    public HttpClient withConfig(HttpConfig config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    public ReportResult get(String url, Map<String, String> headers) {
        return request("GET", url, null, null, headers);
    }

    public ReportResult post(String url, String body, String contentType, Map<String, String> headers) {
        return request("POST", url, body, contentType, headers);
    }

    private ReportResult request(String method, String url, String body, String contentType, Map<String, String> headers) {
        ReportResult result = new ReportResult();
        long start = SystemClock.elapsedRealtime();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(config.getConnectionTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            // HttpURLConnection follows redirects by default; turning that off lets
            // getResponseCode report the 3xx itself so its location can be resolved below.
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Entries with a null key or value are skipped rather than set on the
                    // connection.
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                // A null or empty content type falls back to UTF-8 form encoding.
                connection.setRequestProperty("Content-Type", TextUtils.isEmpty(contentType)
                        ? "application/x-www-form-urlencoded;charset=utf-8" : contentType);
                // A null body is sent as zero bytes; the stream is closed before the response code
                // is read.
                byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            result.code = connection.getResponseCode();
            if (HttpUtils.isRedirectCode(result.code)) {
                result.location = HttpUtils.resolveRedirect(connection, url);
            }
            // From 400 up the body comes from the error stream, which can be null; then the text
            // is empty.
            InputStream in = result.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : HttpUtils.readStream(in);
            if (result.code >= 200 && result.code < 300) {
                result.result = text;
            } else {
                // Any non-2xx answer, a 3xx included, puts its body in errorMsg; with no body the
                // status line's message is used, such as "Not Found" for a 404.
                result.errorMsg = TextUtils.isEmpty(text) ? connection.getResponseMessage() : text;
            }
        } catch (Exception e) {
            result.code = -1;
            result.exception = e;
            result.errorMsg = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Set in finally, so failed calls get a time too, measured on the elapsed-realtime
            // clock from before the URL is opened to after disconnect.
            result.elapsedMs = SystemClock.elapsedRealtime() - start;
        }
        return result;
    }
}
