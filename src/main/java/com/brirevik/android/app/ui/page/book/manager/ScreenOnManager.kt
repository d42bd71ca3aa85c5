/*
 * Controls screen-off behaviour for the reader. The settings and wake-lock steps run only when
 * isEnabled is true, and its getter returns false. When enabled, onCreate stores the system
 * screen_off_timeout, onResume applies the reader's screen-on minutes, and onStop restores the
 * stored value through the same updateTimeout path.
 */
package com.brirevik.android.app.ui.page.book.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import javax.inject.Inject
import logging.Logger
import app.reader.config.ReaderSettings
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ActivityScoped

@ActivityScoped
class ScreenOnManager @Inject constructor(@ApplicationContext private val context: Context): BaseLifecycleObserver() {

    private var originalTimeout = 5
    private var lastTimeout: Int = 0
    private var wakeLock: PowerManager.WakeLock? = null

    val isEnabled: Boolean
        get() = false
    override fun onCreate() {
        super.onCreate()
        if (isEnabled) {
            try {
                originalTimeout =
                    Settings.System.getInt(context.getContentResolver(), "screen_off_timeout")
            } catch (ex: Settings.SettingNotFoundException) {
                // Used when the system setting is missing.
                originalTimeout = 5
            }
            lastTimeout = originalTimeout
            Logger.i(TAG, "当前系统待机时间 $lastTimeout")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases only a held lock, since calling release on an unheld reference-counted lock
        // throws.
        if (wakeLock != null && wakeLock!!.isHeld) {
            wakeLock!!.release()
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    fun acquireWakeLock() {
        if (isEnabled) {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "brirevik:screenOn")
            // The timeout releases the lock by itself after 30 minutes if nothing releases it
            // sooner.
            wakeLock?.acquire(30*60*1000L /*30 minutes*/)
            Logger.i(TAG, "用户设置状态为-常亮")
        }
    }

    fun setScreenOffTimeout(timeout: Int) {
        if (isEnabled) {
            // Writes a system-wide setting, which needs the app to hold the write-settings
            // permission.
            Settings.System.putInt(context.contentResolver, "screen_off_timeout", timeout)
            Logger.i(TAG, "用户设置状态为-待机时间：$timeout")
        }
    }

    fun updateTimeout(timeout: Int) {
        if (!isEnabled)
            return
        // 设置屏幕关闭时间
        if (lastTimeout != timeout) {
            lastTimeout = timeout
            // 修改关闭时间
            try {
                wakeLock?.release()
                // A value of 0 keeps the screen on with a wake lock; any other value becomes the
                // system timeout.
                if(timeout == 0){
                    acquireWakeLock();
                }else{
                    setScreenOffTimeout(timeout)
                }
            } catch (ex: Exception) {
                Logger.i(TAG, "修改屏幕待机时间异常")
                ex.printStackTrace()
            }
        }
    }

    interface OnScreenTimeoutListener{
        fun onTimeoutChanged(timeout: Int)
    }

    override fun onResume() {
        super.onResume()
        // Minutes become milliseconds; for example, 2 gives 120000.
        updateTimeout(ReaderSettings.getScreenOnTime() *60000);
    }

    override fun onStop() {
        super.onStop()
        // Puts back the value read in onCreate, and the wake lock released inside updateTimeout is
        // not acquired again.
        updateTimeout(originalTimeout)
    }

    companion object{
        const val TAG = "ScreenOn"
    }
}
