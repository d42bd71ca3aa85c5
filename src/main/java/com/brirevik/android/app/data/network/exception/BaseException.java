package com.brirevik.android.app.data.network.exception;

/**
 * An error as the app's request observers report it: reduced to one message, which is never null
 * (a missing message reads as ""), with the original throwable as the cause.
 */
public class BaseException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String errorMsg;

    public BaseException(String errorMsg) {
        this(errorMsg, null);
    }

    public BaseException(String errorMsg, Throwable cause) {
        super(errorMsg, cause);
        this.errorMsg = errorMsg == null ? "" : errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
