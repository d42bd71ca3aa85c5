/*
 * Holds the outcome of one report request, filled in field by field.
 */
package app.http;

import java.util.Locale;

/**
 * 网络请求响应包装
 */
public class ReportResult {
    public int code;
    public String errorMsg;
    public String result;
    public Exception exception;
    public String location;
    public long elapsedMs;

    @Override
    public String toString() {
        // Shows only the exception's message, or an empty string when there is none; other null
        // fields print as "null".
        return String.format(Locale.getDefault(),
                "code:%d\nresult:%s\nlocation:%s\nerrorMsg:%s\nexception:%s",
                code,
                result,
                location,
                errorMsg,
                exception == null ? "" : exception.getMessage());
    }
}
