/*
 * Sends an HTTP GET or POST on ReportExecutor and reports the outcome through a ResultCallback,
 * recovering from failed responses by following a redirect, retrying the same URL, or switching
 * domain through AttributionDomainManager. Callers fill a Builder and call execute, which settles
 * the retry count and the manager version and then builds an HttpRequest whose constructor starts
 * doGet or doPost at once. Each attempt is a separate executor task that, on failure, calls doGet
 * or doPost again with adjusted arguments instead of looping. All attempts of one instance share
 * the retried flag. GET params go into the query string, and POST params become a form body;
 * without params the raw body is sent as JSON.
 */
package app.http;

import android.text.TextUtils;

import com.yj.attribution.network.HttpConfig;
import com.yj.attribution.network.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    /**
     * Set when a redirect is followed and never cleared, so every later attempt of this instance
     * treats a redirect code like any other failure; at most one redirect is followed per request.
     */
    private boolean retried = false;

    /**
     * Passes null params so buildBody and contentType send the body as is; execute passes the
     * manager version in the timeout argument, and doPost receives it as version.
     */
    public HttpRequest(String url, HttpConfig config, String body, Map<String, String> headers, int retryCount, long timeout, ResultCallback callback) {
        doPost(url, config, null, body, headers, retryCount, timeout, callback);
    }

    /**
     * Only POST and GET start a request; for any other method nothing is sent and the callback is
     * never called.
     */
    public HttpRequest(HttpMethod method, String url, HttpConfig config, Map<String, String> params, Map<String, String> headers, int retryCount, long timeout, ResultCallback callback) {
        switch (method) {
            case POST:
                // From execute this path is reached only with non-null params, so buildBody
                // form-encodes them and the empty body is unused.
                doPost(url, config, params, "", headers, retryCount, timeout, callback);
                break;
            case GET:
                doGet(url, config, params, headers, retryCount, timeout, callback);
                break;
        }
    }

    public static class Builder {
        public HttpMethod method;
        public String url;
        public Map<String, String> params;
        public Map<String, String> headers;
        public HttpConfig config;
        public ResultCallback callback;
        public String body;
        /**
         * A negative value means unset, and execute then takes the count from the domain manager.
         */
        public int retryCount = -1;

        public Builder(HttpMethod method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Both timeout setters create and share one HttpConfig, so their order does not matter; if
         * neither is called, config stays null and withConfig receives null.
         */
        public Builder setReadTimeout(int readTimeout) {
            if (config == null) {
                config = new HttpConfig();
            }
            config.setReadTimeout(readTimeout);
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            if (config == null) {
                config = new HttpConfig();
            }
            config.setConnectionTimeout(connectTimeout);
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * For example, if retryCount was left at -1 and the manager reports a single domain with
         * getMaxAttempts of 3, up to three extra attempts follow the first; with several domains
         * it becomes 0 and recovery relies on switching domain. The switch count is reset before
         * the version is read.
         */
        public void execute() {
            AttributionDomainManager domainManager = AttributionDomainManager.getInstance();
            if (retryCount < 0) {
                retryCount = domainManager.isSingleDomain() ? domainManager.getMaxAttempts() : 0;
            }
            domainManager.resetSwitchCount();
            long currentVersion = domainManager.getVersion();

            // A POST without params takes the raw-body constructor; a POST with params and every
            // GET take the method constructor.
            if (method == HttpMethod.POST && params == null) {
                new HttpRequest(url, config, body, headers, retryCount, currentVersion, callback);
            } else {
                new HttpRequest(method, url, config, params, headers, retryCount, currentVersion, callback);
            }
        }
    }

    private void doGet(final String url, final HttpConfig config, final Map<String, String> params, final Map<String, String> headers, final int retryCount, final long version, final ResultCallback callback) {
        final AttributionDomainManager domainManager = AttributionDomainManager.getInstance();
        ReportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The params are appended to whatever URL this call receives, including a redirect
                // location.
                ReportResult result = new HttpClient().withConfig(config).get(appendQuery(url, params), headers);

                // On failure: follow one redirect, then retry the same domain or switch to another domain.
                if (result.code == 200 || result.code == 204) {
                    // Only 200 and 204 count as success; any other code, including other 2xx
                    // codes, goes to the recovery branches.
                    domainManager.recordSuccess();
                    if (callback != null) {
                        callback.deliverSuccess(result);
                    }
                } else if (!retried && HttpUtils.isRedirectCode(result.code)) {
                    // The flag is set before the nested call so that the redirected attempt cannot
                    // follow another redirect; the retry count and version are passed on
                    // unchanged.
                    retried = true;
                    doGet(result.location, config, params, headers, retryCount, version, callback);
                } else if (domainManager.isSingleDomain()) {
                    // The count goes down by one on each retry of the same URL; starting from 2,
                    // there are at most three attempts before recordFailure and deliverFailure.
                    if (retryCount > 0) {
                        doGet(url, config, params, headers, retryCount - 1, version, callback);
                    } else {
                        domainManager.recordFailure();
                        if (callback != null) {
                            callback.deliverFailure(result);
                        }
                    }
                } else {
                    // The version held by this chain is passed to send. On success the request
                    // restarts at baseUrl with retryCount 0 and the manager's current version, so
                    // later failures come back to send instead of retrying. recordFailure is not
                    // called on this path.
                    AttributionDomainManager.RequestResult switchResult = domainManager.send(version);
                    if (switchResult.success) {
                        long newVersion = domainManager.getVersion();
                        doGet(switchResult.baseUrl, config, params, headers, 0, newVersion, callback);
                    } else {
                        if (callback != null) {
                            callback.deliverFailure(result);
                        }
                    }
                }
            }
        });
    }

    private void doPost(final String url, final HttpConfig config,
                        final Map<String, String> params, final String body, final Map<String, String> headers, final int retryCount, final long version, final ResultCallback callback) {
        final AttributionDomainManager domainManager = AttributionDomainManager.getInstance();
        ReportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // buildBody and contentType choose between a form body from params and the raw
                // JSON body; the recovery branches below match doGet.
                ReportResult result = new HttpClient().withConfig(config).post(url, buildBody(params, body), contentType(params, body), headers);

                // On failure: follow one redirect, then retry the same domain or switch to another domain.
                if (result.code == 200 || result.code == 204) {
                    domainManager.recordSuccess();
                    if (callback != null) {
                        callback.deliverSuccess(result);
                    }
                } else if (!retried && HttpUtils.isRedirectCode(result.code)) {
                    retried = true;
                    doPost(result.location, config, params, body, headers, retryCount, version, callback);
                } else if (domainManager.isSingleDomain()) {
                    if (retryCount > 0) {
                        doPost(url, config, params, body, headers, retryCount - 1, version, callback);
                    } else {
                        domainManager.recordFailure();
                        if (callback != null) {
                            callback.deliverFailure(result);
                        }
                    }
                } else {
                    AttributionDomainManager.RequestResult switchResult = domainManager.send(version);
                    if (switchResult.success) {
                        long newVersion = domainManager.getVersion();
                        // The URL used is switchResult.baseUrl itself, and nothing from the
                        // previous url is added to it.
                        doPost(switchResult.baseUrl, config, params, body, headers, 0, newVersion, callback);
                    } else {
                        if (callback != null) {
                            callback.deliverFailure(result);
                        }
                    }
                }
            }
        });
    }

    /**
     * Example: url "a?x=1" with params {k: "v w"} gives "a?x=1&k=v+w". The trailing separator is
     * cut off, so an empty map returns the url unchanged.
     */
    private String appendQuery(String url, Map<String, String> params) {
        if (url == null || params == null) {
            return url;
        }

        StringBuilder builder = new StringBuilder(url);
        builder.append(url.contains("?") ? "&" : "?");
        for (String key : params.keySet()) {
            builder.append(encodeQueryPart(key)).append("=").append(encodeQueryPart(params.get(key))).append("&");
        }

        url = builder.substring(0, builder.length() - 1);
        return url;
    }

    private static String encodeQueryPart(String part) {
        try {
            // String.valueOf turns a null value into the text "null", and the catch returns the
            // unencoded text.
            return URLEncoder.encode(String.valueOf(part), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(part);
        }
    }

    /**
     * Form params get no content type here, and a non-empty body is labelled as UTF-8 JSON.
     */
    private String contentType(Map<String, String> params, String body) {

        if (params != null) {
            return null;
        }

        if (!TextUtils.isEmpty(body)) {
            return "application/json;charset=utf-8";
        }

        return null;
    }

    /**
     * Entries are joined with "&" and have no trailing separator; an empty map gives an empty
     * string, and an encoding error gives null.
     */
    private String encodeForm(Map<String, String> params) {
        if (params == null) return null;
        StringBuilder builder = new StringBuilder();
        try {
            boolean first = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (first)
                    first = false;
                else
                    builder.append("&");
                builder.append(URLEncoder.encode(e.getKey(), "UTF-8")).append(
                        "=").append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return builder.toString();
    }

    /**
     * Params take priority over body; with no params and a null or empty body, no body is sent.
     */
    private String buildBody(Map<String, String> params, String body) {
        if (params != null) {
            return encodeForm(params);
        }
        if (!TextUtils.isEmpty(body)) {
            return body;
        }
        return null;
    }
}
