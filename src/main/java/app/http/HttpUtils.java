/*
 * Helpers for HttpURLConnection responses: isRedirectCode tells whether a status is a redirect,
 * resolveRedirect turns its Location header into an absolute URL, and readStream reads a response
 * body as UTF-8 text.
 */
package app.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 内部 HTTP 工具方法
 */
public class HttpUtils {
    public static final String ENCODING = "UTF-8";
    public static final int HTTP_TEMP_REDIRECT = 307;

    /**
     * 从 HttpURLConnection 读取 Location 并返回绝对 URL（若为相对路径则拼接）。
     */
    public static String resolveRedirect(HttpURLConnection connection, String originalUrl)
            throws MalformedURLException {
        if (connection == null || TextUtils.isEmpty(originalUrl)) {
            return null;
        }
        // The header is looked up with two spellings, and the lowercase one is tried only when the
        // first is empty.
        String location = connection.getHeaderField("Location");
        if (TextUtils.isEmpty(location)) {
            location = connection.getHeaderField("location");
        }
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        // An absolute Location is returned as given; anything else is resolved against the request
        // URL.
        if (location.startsWith("http://") || location.startsWith("https://")) {
            return location;
        }
        URL base = new URL(originalUrl);
        return new URL(base, location).toString();
    }

    /**
     * 读取输入流并返回字符串。
     */
    public static String readStream(InputStream in) {
        // Each line gets "\n" appended, so "\r\n" endings become "\n" and a trailing newline is
        // added even when the body had none. Any exception drops the text read so far and returns
        // "".
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, ENCODING));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            in.close();
            return sb.toString();
        } catch (Exception e) {
            // 忽略，返回空字符串
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }
        return "";
    }

    /**
     * Only 301, 302 and 307 count; 303 and 308 are not treated as redirects.
     */
    public static boolean isRedirectCode(int code) {
        return code == HttpURLConnection.HTTP_MOVED_PERM
                || code == HttpURLConnection.HTTP_MOVED_TEMP
                || code == HTTP_TEMP_REDIRECT;
    }
}
