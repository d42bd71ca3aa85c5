/*
 * Unchecked signal that a response carried no data; it extends Throwable, not Exception.
 */
package com.brirevik.android.app.data.network.exception;

/**
 * @description: 数据为空
 */
public final class EmptyDataException extends Throwable {

    public EmptyDataException() {
        super("数据为空");
    }
}
