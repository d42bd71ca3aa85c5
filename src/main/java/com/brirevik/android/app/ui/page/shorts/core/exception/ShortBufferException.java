/*
 * Exception that carries an integer error code, a copy of its message, and three chapter integers
 * (number, offset, total) that catchers read back through the getters.
 */
package com.brirevik.android.app.ui.page.shorts.core.exception;

import com.brirevik.android.app.data.network.exception.GOException;

public class ShortBufferException extends GOException {

    private static final long serialVersionUID = 1L;
    /**
     * The default errorCode of 0 equals OTHER_ERROR, so an exception built without a code reports
     * OTHER_ERROR.
     */
    public static final int BACK_ERROR = 1;
    public static final int FORWARD_ERROR = 2;
    public static final int OTHER_ERROR = 0;

    private int errorCode = 0;
    private String errorMessage = "";

    private int chapterNumber = 0;
    private int chapterOffset = 0;
    private int chapterTotal = 0;

    public int getCN() {
        return chapterNumber;
    }

    public int getCO() {
        return chapterOffset;
    }

    public int getCT() {
        return chapterTotal;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The chapter values stay 0 until this is called, and it overwrites all three at once.
     */
    public void setChapterInfo(int cn, int co, int ct) {
        chapterNumber = cn;
        chapterOffset = co;
        chapterTotal = ct;
    }

    public ShortBufferException() {
        super();
    }

    public ShortBufferException(String message) {
        super(message);
    }

    public ShortBufferException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * This is the only constructor that fills errorCode and errorMessage; the other three leave
     * them at 0 and an empty string.
     */
    public ShortBufferException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
        this.errorMessage = message;
    }

}
