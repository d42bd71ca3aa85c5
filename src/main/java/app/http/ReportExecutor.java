/*
 * Runs report work on one lazily built, process-wide thread pool, or on the main thread when
 * executeOn is asked to.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 上报专用线程池。
 */
public class ReportExecutor {
    public static final String THREAD_NAME = "AttributionReport";
    /**
     * volatile so the double-checked creation in getExecutor publishes a fully built pool to other
     * threads.
     */
    public static volatile ExecutorService executor = null;

    /**
     * Every thread from this factory gets the same name.
     */
    public static class NamedThreadFactory implements ThreadFactory {
        public final String threadName;

        public NamedThreadFactory(String name) {
            this.threadName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, threadName);
        }
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ReportExecutor.class) {
                if (executor == null) {
                    // For example 4 processors give 9 core threads. Because the queue is
                    // unbounded, ThreadPoolExecutor queues tasks instead of growing past the core
                    // size, so the larger maximum is not reached.
                    int poolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
                    executor = new ThreadPoolExecutor(
                            poolSize,
                            poolSize * 10,
                            0L,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory(THREAD_NAME));
                }
            }
        }

        return executor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static void executeOn(boolean useMainThread, Runnable runnable) {
        if (useMainThread) {
            // A Handler on the main Looper posts the task, which runs later on the main thread
            // rather than inline.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(runnable);
        } else {
            execute(runnable);
        }
    }
}
