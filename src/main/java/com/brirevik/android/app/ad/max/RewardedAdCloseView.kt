/*
 * Shows a countdown overlay for a rewarded ad, with a title and a close button that it reveals on
 * a one-second PausableCountDown created in setup. Each tick advances elapsedSeconds, updates the
 * remaining-seconds title and reveals the title and close button once their delays are reached.
 * When the countdown finishes, the title switches to the reward-received text and rewardGranted is
 * set, after which pauseCountdown and startCountdown do nothing. Until setup runs the timer is
 * null, so pausing or starting has no effect, and a click on the close container passes the
 * current activity and this view to the listener.
 */
package com.brirevik.android.app.ad.max

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import activity.stack.ActivityStack
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.PausableCountDown
import com.ruffian.library.widget.RConstraintLayout
import ad.max.RewardedAdCloseListener

class RewardedAdCloseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by setup; while it is null, close clicks reach no one.
     */
    private var adFloatingLayerListener: RewardedAdCloseListener? = null
    private var titleDelayMs = 0L
    /**
     * These defaults match setup's defaults, and every setup call overwrites them.
     */
    private var countdownMs = 90000L
    private var closeButtonDelayMs = 45000L

    private var showCountdownText = true
    private var showCloseButton = true

    /**
     * Becomes true only in the finish callback, and countDownFinished reports it.
     */
    private var rewardGranted = false

    private var closeButtonContainer: RConstraintLayout? = null
    private var titleContainer: RConstraintLayout? = null
    private var titleText: TextView? = null


    private var countDownTimer: PausableCountDown? = null

    private val appContext: Context = context

    /**
     * Counts ticks since the timer was created, in whole seconds, so it can be compared with the
     * delays divided by 1000.
     */
    private var elapsedSeconds: Long = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_rewarded_ad_close, this)
        closeButtonContainer = findViewById(R.id.cl_close)
        titleContainer = findViewById(R.id.cl_title)
        titleText = findViewById(R.id.tv_title)

        closeButtonContainer?.setOnClickListener {
            val activity = ActivityStack.getInstance().currentActivity()
            // A null activity is not filtered out, so the listener may receive null.
            if (activity != null && activity.isFinishing) {
                // Ignore clicks once the current activity is finishing
                return@setOnClickListener
            }
            adFloatingLayerListener?.onRewardedAdClose(activity, this)
        }
    }

    public val countDownFinished: Boolean
        get() {
            return rewardGranted
        }

    fun pauseCountdown() {
        if (rewardGranted) return
        countDownTimer?.pause()
    }

    fun startCountdown() {
        if (rewardGranted) return
        // Passes again the same tick and finish callbacks that setup gave to start.
        countDownTimer?.resume(onTick = ::onTick, onFinish = ::showRewardReceived)
    }

    private fun showRewardReceived() {
        titleText?.text = context.getString(R.string.reward_received)
        rewardGranted = true
    }

    private fun onTick(millisUntilFinished: Long) {
        elapsedSeconds++

        if (showCountdownText) {
            // Integer division truncates, e.g. 44500 ms left shows 44.
            val secondsLeft = millisUntilFinished / 1000
            titleText?.text = context.getString(R.string.reward_available_in_seconds, secondsLeft)

            // The title shows once its delay has passed; the close button uses equality, so it is
            // shown only on the exact matching tick, e.g. with the default 45000 ms.
            if (elapsedSeconds >= titleDelayMs / 1000) {
                titleContainer?.visibility = View.VISIBLE
            }
        }

        if (showCloseButton) {
            // With the default 45000 ms the threshold is 45, reached on the 45th tick.
            if (elapsedSeconds == closeButtonDelayMs / 1000) {
                closeButtonContainer?.visibility = View.VISIBLE
            }
        }
    }

    fun setup(
        showCountdownText: Boolean = true,
        titleDelayMs: Long = 0L,
        countdownMs: Long = 90000L,
        showCloseButton: Boolean = true,
        closeButtonDelayMs: Long = 45000L,
        adFloatingLayerListener: RewardedAdCloseListener
    ) {
        this.showCountdownText = showCountdownText
        this.titleDelayMs = titleDelayMs
        this.countdownMs = countdownMs
        this.showCloseButton = showCloseButton
        this.closeButtonDelayMs = closeButtonDelayMs
        this.adFloatingLayerListener = adFloatingLayerListener

        // The timer covers the title delay plus the countdown, e.g. 0 + 90000 gives ninety
        // one-second ticks.
        countDownTimer = PausableCountDown(
            millisInFuture = this.titleDelayMs + this.countdownMs,
            countDownInterval = 1000L // 每秒回调一次
        )


        // 启动计时器
        countDownTimer?.start(onTick = ::onTick, onFinish = ::showRewardReceived)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.reset()
    }
}
