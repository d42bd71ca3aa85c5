/*
 * Checked exception thrown when no network is available; its one constructor sets a fixed message.
 */
package com.brirevik.android.app.data.network.exception;

/**
 * @description: 无网络异常
 */
public final class NoNetworkException extends Exception {

    public NoNetworkException() {
        super("无网络");
    }
}
