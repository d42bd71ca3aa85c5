package com.brirevik.android.app.common.util;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import og.g0_2;
import og.z_2;

import rg.a_2;

import sg.e_2;

/**
 * All start methods take delays and periods in milliseconds and share the single disposable field.
 */
public class RxTimer {

    /**
     * Every start call overwrites this handle, so dispose() only cancels the most recent
     * subscription; dispose before starting another.
     */
    public Disposable disposable;

    /**
     * 延时操作
     *
     * @param delay
     * @param listener
     */
    public void startTimer(long delay, final OnTickListener listener) {
        z_2.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(a_2.c())
                .subscribe(new g0_2<Long>() {
                    @Override
                    public void onSubscribe(@e_2 Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@e_2 Long aLong) {
                        if (listener != null) {
                            listener.onTick(aLong);
                        }
                    }

                    @Override
                    public void onError(@e_2 Throwable e) {
                        // Error and completion both release the handle, so dispose() afterwards
                        // does nothing.
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }
                });
    }

    /**
     * 循环操作
     *
     * @param period
     * @param listener
     */
    public void startInterval(long period, final OnTickListener listener) {
        z_2.interval(period, TimeUnit.MILLISECONDS)
                .observeOn(a_2.c())
                .subscribe(new g0_2<Long>() {
                    @Override
                    public void onSubscribe(@e_2 Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@e_2 Long aLong) {
                        if (listener != null) {
                            listener.onTick(aLong);
                        }
                    }

                    // Only an error stops this one; it keeps ticking until dispose() is called.
                    @Override
                    public void onError(@e_2 Throwable e) {
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 循环操作
     *
     * @param start
     * @param period
     * @param listener
     */
    public void startIntervalRange(long start, long count, long period, final OnRangeListener listener) {
        // The 0 is passed as the third argument, between count and period.
        z_2.intervalRange(start, count, 0, period, TimeUnit.MILLISECONDS)
                .observeOn(a_2.c())
                .subscribe(new g0_2<Long>() {
                    @Override
                    public void onSubscribe(@e_2 Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@e_2 Long aLong) {
                        if (listener != null) {
                            listener.onTick(aLong);
                        }
                    }

                    @Override
                    public void onError(@e_2 Throwable e) {
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        // onFinish runs only on normal completion, after the handle is disposed;
                        // an error never calls it.
                        dispose();
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
    }

    /**
     * 延时循环操作
     *
     * @param initialDelay
     * @param period
     * @param listener
     */
    public void startDelayedInterval(long initialDelay, long period, final OnTickListener listener) {
        z_2.interval(initialDelay, period, TimeUnit.MILLISECONDS)
                .observeOn(a_2.c())
                .subscribe(new g0_2<Long>() {

                    @Override
                    public void onSubscribe(@e_2 Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@e_2 Long aLong) {
                        if (null != listener) {
                            listener.onTick(aLong);
                        }
                    }

                    // Errors and completion are ignored here; the handle is released only by an
                    // explicit dispose().
                    @Override
                    public void onError(@e_2 Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //==============================================================================================
    //  取消订阅.
    //==============================================================================================

    /**
     * 取消订阅
     */
    public void dispose() {
        // Calling this before any start, or more than once, does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public interface OnTickListener {
        void onTick(long tick);
    }

    public interface OnRangeListener {
        void onTick(long currentTick);

        void onFinish();
    }

}
