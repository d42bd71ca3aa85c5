package com.brirevik.android.app.data.network;

import nullness.Nullable2;

/**
 * Callbacks driven by BaseObserver. Data and messages may be null.
 */
public interface IRequestCallback<T> {
    void onSuccess(@Nullable2 T t, @Nullable2 String message);

    void onSuccess(@Nullable2 T t);

    void onError(int code, @Nullable2 String message);

    void onError(@Nullable2 Throwable e);

    void onComplete();
}
