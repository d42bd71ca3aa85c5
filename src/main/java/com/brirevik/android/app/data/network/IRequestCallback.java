package com.brirevik.android.app.data.network;

import org.jetbrains.annotations.Nullable;

/**
 * Callback contract for request results: success with or without message, error by code or
 * throwable, and completion.
 */
public interface IRequestCallback<T> {
    void onSuccess(@Nullable T t, @Nullable String message);

    void onSuccess(@Nullable T t);

    void onError(int code, @Nullable String message);

    void onError(@Nullable Throwable e);

    void onComplete();
}
