/*
 * Exception for reader buffering failures that can carry a numeric error code and three chapter
 * values. The code and message fields are set only by the (message, errorCode) constructor, and
 * the chapter values come from setChapterInfo after construction.
 */
package com.brirevik.android.app.ui.page.book.core.exception;

import com.brirevik.android.app.data.network.exception.GOException;

public class BufferException extends GOException {
    private static final long serialVersionUID = 0x1L;
    /**
     * Matches the default errorCode, so an exception built without a code reports OTHER_ERROR (0).
     */
    public static final int OTHER_ERROR = 0x0;

    public static final int BACK_ERROR = 0x1;
    public static final int FORWARD_ERROR = 0x2;

    private int errorCode = 0x0;
    /**
     * Stays empty unless the (message, errorCode) constructor ran, because the other constructors
     * pass the message only to the superclass.
     */
    private String errorMessage = "";

    private int chapterNumber = 0x0;
    private int chapterOffset = 0x0;
    private int chapterTotal = 0x0;

    public int getCN(){
        return this.chapterNumber;
    }
    public int getCO(){
        return this.chapterOffset;
    }
    public int getCT(){
        return this.chapterTotal;
    }

    public int getErrorCode(){
        return this.errorCode;
    }
    public String getErrorMessage(){
        return this.errorMessage;
    }

    /**
     * Overwrites all three values at once; getCN, getCO and getCT return cn, co and ct in that
     * order.
     */
    public void setChapterInfo(int cn, int co, int ct){
        this.chapterNumber = cn;
        this.chapterOffset = co;
        this.chapterTotal = ct;
    }

    public BufferException() {
    }

    public BufferException(String message) {
        super(message);
    }

    public BufferException(String message, int errorCode) {
        super(message);

        this.errorCode = errorCode;
        this.errorMessage = message;
    }

    public BufferException(String message, Throwable cause) {
        super(message, cause);
    }
}
