/*
 * General checked exception for the app, with the four standard Exception constructors so callers
 * can attach a message, a cause, or both.
 */
package com.brirevik.android.app.data.network.exception;

/**
 * @description: 自定义异常
 */
public class GOException extends Exception {

    private static final long serialVersionUID = 1L;

    public GOException() {
        super();
    }

    public GOException(String message) {
        super(message);
    }

    public GOException(String message, Throwable cause) {
        super(message, cause);
    }

    public GOException(Throwable cause) {
        super(cause);
    }
}
