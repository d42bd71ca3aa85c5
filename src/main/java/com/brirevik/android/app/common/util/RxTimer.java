/*
 * Wraps RxJava timers so every callback is delivered on the Android main thread: a one-shot delay,
 * a repeating interval, a counted range, and an interval with its own first delay. Each start
 * method stores its subscription in the single disposable field, so starting another timer on the
 * same object replaces the reference and only the newest one can be cancelled through dispose. The
 * one-shot and range timers dispose themselves when they complete, and the range timer then calls
 * onFinish; the intervals keep running until dispose is called.
 */
package com.brirevik.android.app.common.util;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observer;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.annotations.NonNull;

public class RxTimer {

    /**
     * Holds the subscription of the most recently started timer; it is null until the first
     * onSubscribe and is overwritten by each later start call.
     */
    public Disposable disposable;

    /**
     * 延时操作
     *
     * @param delay
     * @param listener
     */
    public void startTimer(long delay, final OnTickListener listener) {
        // Observable.timer emits a single 0 after delay milliseconds, so onTick receives 0, and
        // then the stream completes.
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (listener != null) {
                            listener.onTick(aLong);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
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
        // The first tick arrives after one period, not at once, with values counting up from 0;
        // with a period of 1000, tick 0 comes at 1 s and tick 1 at 2 s.
        Observable.interval(period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (listener != null) {
                            listener.onTick(aLong);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only an error ends this subscription from the inside; onComplete stays
                        // empty because an interval never completes by itself.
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
        // Emits count values beginning at start, the first with no delay and then one each period;
        // start 5, count 3 and period 1000 give 5 at 0 s, 6 at 1 s and 7 at 2 s, then onFinish. A
        // count of 0 completes at once, so only onFinish is called.
        Observable.intervalRange(start, count, 0, period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (listener != null) {
                            listener.onTick(aLong);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        // dispose runs before onFinish, so a new timer started from inside
                        // onFinish stores a fresh disposable that this call does not cancel.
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
        // Like startInterval, but the first tick arrives after initialDelay and later ones every
        // period; 500 and 1000 give ticks at 0.5 s, 1.5 s and 2.5 s. Both termination callbacks
        // are empty, so the stored disposable stays set until dispose is called.
        Observable.interval(initialDelay, period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (null != listener) {
                            listener.onTick(aLong);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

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
        // The null check covers a call before any timer was started, and the isDisposed check
        // makes repeated calls harmless.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * tick is the emitted value: 0 for startTimer, and a count up from 0 for the interval
     * variants.
     */
    public interface OnTickListener {
        void onTick(long tick);
    }

    /**
     * Used only by startIntervalRange: currentTick is the current range value, and onFinish
     * follows the last tick.
     */
    public interface OnRangeListener {
        void onTick(long currentTick);

        void onFinish();
    }

}
