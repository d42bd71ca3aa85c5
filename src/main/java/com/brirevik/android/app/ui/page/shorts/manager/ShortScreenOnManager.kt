/*
 * Ties the screen-off timeout to the activity lifecycle. onCreate records the system's current
 * timeout. onResume applies the reader's screen-on setting. onStop restores the recorded value,
 * and onDestroy releases any held wake lock. A value of 0 means keep the screen on through a wake
 * lock, and other values are written to the system setting. Every one of these steps is gated by
 * isTimeoutControlEnabled, which returns false, so only the wake-lock release in onDestroy runs
 * without that check.
 */
package com.brirevik.android.app.ui.page.shorts.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ActivityScoped
import logging.Logger
import app.reader.setting.ReaderSettings
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import javax.inject.Inject

@ActivityScoped
class ShortScreenOnManager @Inject constructor(
    @ApplicationContext private val context: Context,
) : BaseLifecycleObserver() {

    interface TimeoutListener {
        fun onTimeoutChanged(timeout: Int)
    }

    /**
     * This fallback of 5 is set here and again in init, and is used when the system setting cannot
     * be read.
     */
    private var defaultTimeout: Int = 5
    /**
     * Holds the last value applied; setScreenTimeout compares against it so the same value is not
     * reapplied.
     */
    private var currentTimeout: Int = 0
    private var wakeLock: PowerManager.WakeLock? = null

    init {
        defaultTimeout = 5
    }

    // Timeout control is currently switched off
    private fun isTimeoutControlEnabled(): Boolean {
        // With this returning false, setScreenTimeout, both private helpers and the reading in
        // onCreate do nothing.
        return false
    }

    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLock() {
        if (isTimeoutControlEnabled()) {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // The acquire timeout is 30 * 60 * 1000 = 1,800,000 ms, so the lock releases itself
            // after 30 minutes even if never released.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "brirevik:screenOn")
            wakeLock?.acquire(30 * 60 * 1000L)
            Logger.warn(TAG, """用户设置状态为-常亮""")
        }
    }

    private fun setSystemScreenOffTimeout(timeout: Int) {
        if (isTimeoutControlEnabled()) {
            // Writing Settings.System requires the WRITE_SETTINGS permission; a failure here is
            // caught in setScreenTimeout.
            Settings.System.putInt(
                context.contentResolver,
                Settings.System.SCREEN_OFF_TIMEOUT,
                timeout
            )
            Logger.warn(TAG, """用户设置状态为-待机时间：""" + timeout)
        }
    }

    fun setScreenTimeout(timeout: Int) {
        if (isTimeoutControlEnabled()) {
            if (currentTimeout != timeout) {
                currentTimeout = timeout
                try {
                    // Any earlier wake lock is released first, so moving from always-on to a
                    // finite timeout does not leave the screen held lit.
                    wakeLock?.release()
                    //屏幕常亮
                    if (timeout == 0) {
                        acquireWakeLock()
                    } else {
                        setSystemScreenOffTimeout(timeout)
                    }
                } catch (e: Exception) {
                    Logger.warn(TAG, """修改屏幕待机时间异常""")
                    e.printStackTrace()
                }

            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (isTimeoutControlEnabled()) {
            // SCREEN_OFF_TIMEOUT is in milliseconds, and the value read here is what onStop
            // restores.
            defaultTimeout = try {
                Settings.System.getInt(
                    context.contentResolver,
                    Settings.System.SCREEN_OFF_TIMEOUT
                )
            } catch (e: Settings.SettingNotFoundException) {
                5
            }
            currentTimeout = defaultTimeout
            Logger.warn(TAG, """当前系统待机时间 """ + currentTimeout)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isHeld check is there because releasing a wake lock that is not held throws.
        if (wakeLock != null && wakeLock!!.isHeld) {
            wakeLock?.release()
        }
    }

    override fun onResume() {
        super.onResume()
        // Converts minutes to milliseconds, for example 2 becomes 120000, while 0 stays 0 and
        // selects the always-on wake lock.
        setScreenTimeout(ReaderSettings.getScreenOnTime() * 60000)
    }

    override fun onStop() {
        super.onStop()
        // Puts back the timeout captured in onCreate, or 5 when it was never read.
        setScreenTimeout(defaultTimeout)
    }

    companion object {
        const val TAG: String = "ScreenOn"
    }
}
