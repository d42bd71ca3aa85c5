package com.brirevik.android.app.common.util

/**
 * pause() keeps the timer's remaining time so resume() can continue the countdown instead of
 * starting from the full duration.
 */
class CustomCountDownTimer(
    private var currentMillis: Long,
    private val intervalMillis: Long
) {
    private var paused = false
    private var countDownTimer: android.os.CountDownTimer? = null
    private var remainingMillis: Long = 0L

    fun pause() {
        if (countDownTimer != null && !paused) {
            countDownTimer?.cancel()
            countDownTimer = null
            paused = true
        }
    }

    fun cancel() {
        countDownTimer?.cancel()
        countDownTimer = null
        paused = false
    }

    fun start(
        onTick: (millisUntilFinished: Long) -> Unit,
        onFinish: () -> Unit
    ) {
        countDownTimer?.cancel()
        remainingMillis = currentMillis
        countDownTimer = object : android.os.CountDownTimer(currentMillis, intervalMillis) {
            override fun onTick(millisUntilFinished: Long) {
                remainingMillis = millisUntilFinished
                onTick(millisUntilFinished)
            }
            override fun onFinish() = onFinish()
        }.start()
    }

    fun resume(
        onTick: (millisUntilFinished: Long) -> Unit,
        onFinish: () -> Unit
    ) {
        if (paused) {
            // Restarts from the last tick's value, so time since that tick is counted again. If no
            // tick has arrived yet, this is the time the timer was started with.
            currentMillis = remainingMillis
            start(onTick = onTick, onFinish = onFinish)
            paused = false
        }
    }
}
