/*
 * Holds the executors that app code submits background and UI work to: separate queues for disk,
 * network and cache tasks, plus one that runs tasks on the Android main thread. The no-argument
 * constructor builds the default pools. The four-argument one takes any executors instead. The
 * getters return the same instances stored in the public final fields.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */

public class AppExecutors {

    public final Executor diskIo;//工作/存取线程
    public final Executor networkIo;//存放网络io操作
    public final Executor mainThread;//UI线程
    public final Executor mCacheIo;


    public AppExecutors() {
        // Defaults: a single-thread executor each for disk and cache work, so tasks in either
        // queue run one at a time in submission order, and a fixed pool of three threads for
        // network work.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3), new MainThreadExecutor(),
                Executors.newSingleThreadExecutor());
    }

    public AppExecutors(Executor diskIo, Executor networkIo, Executor mainThread, Executor mCacheIo) {
        this.diskIo = diskIo;
        this.networkIo = networkIo;
        this.mainThread = mainThread;
        this.mCacheIo = mCacheIo;
    }


    public Executor getCacheIo() {
        return mCacheIo;
    }


    public Executor getDiskIo() {
        return diskIo;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public Executor getNetworkIo() {
        return networkIo;
    }

    /**
     * Runs commands on the main looper by posting them to a Handler bound to it; execute posts
     * with no delay, and postDelayed waits the given milliseconds first.
     */
    public static class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        public void postDelayed(@NonNull Runnable command, long millis) {
            handler.postDelayed(command, millis);
        }

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }


    }
}
