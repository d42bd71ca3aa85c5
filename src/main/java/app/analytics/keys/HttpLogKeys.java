/*
 * Fifteen string keys, HTTP_LOG plus fields such as URL, method, code and timing. Each interface
 * constant re-exports the holder's literal as a compile-time constant, so callers must be
 * recompiled after a change.
 */
package app.analytics.keys;

import org.jetbrains.annotations.NotNull;

public interface HttpLogKeys {
    @NotNull
    static final String HTTP_LOG = HttpLogKeysHolder.HTTP_LOG;
    @NotNull
    static final String URL = HttpLogKeysHolder.URL;
    /**
     * START_TIME and END_TIME share the literals "startTime" and "endTime" with
     * ReadingSplitTimeKeys, so both interfaces yield equal strings.
     */
    @NotNull
    static final String START_TIME = HttpLogKeysHolder.START_TIME;
    @NotNull
    static final String END_TIME = HttpLogKeysHolder.END_TIME;
    @NotNull
    static final String HTTP_METHOD = HttpLogKeysHolder.HTTP_METHOD;
    @NotNull
    static final String HTTP_CODE = HttpLogKeysHolder.HTTP_CODE;
    @NotNull
    static final String REQUEST_ID = HttpLogKeysHolder.REQUEST_ID;
    /**
     * USER_ID is "userId" here, not the "userID" of ChapterDownloadKeys.
     */
    @NotNull
    static final String USER_ID = HttpLogKeysHolder.USER_ID;
    /**
     * C_ID maps to "cId", with a lowercase c and a capital I.
     */
    @NotNull
    static final String C_ID = HttpLogKeysHolder.C_ID;
    @NotNull
    static final String ERROR_MSG = HttpLogKeysHolder.ERROR_MSG;
    @NotNull
    static final String BUNDLE_ID = HttpLogKeysHolder.BUNDLE_ID;
    @NotNull
    static final String NETWORK_TYPE = HttpLogKeysHolder.NETWORK_TYPE;
    @NotNull
    static final String DETAIL_TIME = HttpLogKeysHolder.DETAIL_TIME;
    @NotNull
    static final String REQUEST_BODY = HttpLogKeysHolder.REQUEST_BODY;
    /**
     * VERSION is the bare "version", a different key from the "appVersion" of
     * ReaderEventKeys.APP_VERSION.
     */
    @NotNull
    static final String VERSION = HttpLogKeysHolder.VERSION;
    @NotNull
    static final HttpLogKeysHolder INSTANCE = HttpLogKeysHolder.INSTANCE;

    /**
     * Literal holder; INSTANCE is built when the class initialises and carries no state.
     */
    static final class HttpLogKeysHolder {
        @NotNull public static final String HTTP_LOG = "httpLog";
        @NotNull public static final String URL = "url";
        @NotNull public static final String START_TIME = "startTime";
        @NotNull public static final String END_TIME = "endTime";
        @NotNull public static final String HTTP_METHOD = "httpMethod";
        @NotNull public static final String HTTP_CODE = "httpCode";
        @NotNull public static final String REQUEST_ID = "requestId";
        @NotNull public static final String USER_ID = "userId";
        @NotNull public static final String C_ID = "cId";
        @NotNull public static final String ERROR_MSG = "errorMsg";
        @NotNull public static final String BUNDLE_ID = "bundleId";
        @NotNull public static final String NETWORK_TYPE = "networkType";
        @NotNull public static final String DETAIL_TIME = "detailTime";
        @NotNull public static final String REQUEST_BODY = "requestBody";
        @NotNull public static final String VERSION = "version";
        public static final HttpLogKeysHolder INSTANCE = new HttpLogKeysHolder();
    }
}
