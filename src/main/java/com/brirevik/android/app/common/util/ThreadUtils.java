/*
 * Static helpers that post work to the main thread, watch the current thread's idle moments and
 * sleep the caller.
 */
package com.brirevik.android.app.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

public abstract class ThreadUtils {

    public static Handler getMainHandler() {
        // A new Handler on each call; every one uses the main looper, so posts from any thread run
        // there in queue order.
        return new Handler(Looper.getMainLooper());
    }

    public static void postToMainThread(final Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void postToMainThreadDelayed(final Runnable runnable, final long delay) {
        // The delay is in milliseconds, counted from the time of posting.
        getMainHandler().postDelayed(runnable, delay);
    }

    /**
     * 监听当前线程消息队列的空闲时机。
     */
    public static void addIdleHandler2(MessageQueue.IdleHandler handler) {
        // The calling thread needs its own Looper, and the handler runs only while that queue is
        // idle.
        Looper.myQueue().addIdleHandler(handler);
    }

    public static void sleep(long delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag cleared by the exception, so callers can still see it;
            // the sleep ends early.
            Thread.currentThread().interrupt();
        }
    }
}
