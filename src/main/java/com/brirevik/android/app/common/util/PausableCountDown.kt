/*
 * Wraps CountDownTimer so a countdown can stop and continue. pause cancels the running timer and
 * keeps the last remaining time seen by onTick, and resume starts a new timer from that value. The
 * callbacks must be passed again on resume.
 */
package com.brirevik.android.app.common.util

import android.os.CountDownTimer

/** 可暂停的计时器 */
class PausableCountDown(
        private var millisInFuture: Long,
        private val countDownInterval: Long,
) {
    private var timer: CountDownTimer? = null

    private var paused: Boolean = false

    private var remainingMillis: Long = 0

    fun reset() {
        timer?.cancel()
        timer = null
        paused = false
    }

    fun pause() {
        val timer = timer
        if (timer != null && !paused) {
            timer.cancel()
            this@PausableCountDown.timer = null
            paused = true
        }
    }

    fun resume(onTick: (millisRemaining: Long) -> Unit, onFinish: () -> Unit) {
        if (paused) {
            // This overwrites the stored duration, so a later start, even after reset, counts from
            // the resumed remaining time rather than the original one.
            millisInFuture = remainingMillis
            start(onTick, onFinish)
            paused = false
        }
    }

    fun start(onTick: (millisRemaining: Long) -> Unit, onFinish: () -> Unit) {
        timer?.cancel()
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                remainingMillis = millisUntilFinished
                onTick.invoke(millisUntilFinished)
            }

            override fun onFinish() {
                onFinish.invoke()
            }
        }
        timer?.start()
    }
}
