/*
 * Tracks how often the retain prompt has been shown today and stores the last retain source, all
 * in preferences. The day is a yyyyMMdd string in the default time zone. getTodayExposureCount
 * returns the stored count only when the stored date equals today, so a new day reads as zero
 * without any write. recordExposure then rewrites both the date and the incremented count, and
 * canShowToday compares that count with the configured daily limit.
 */
package com.brirevik.android.app.ui.page.base.recharge

import app.cache.PrefsManager
import com.brirevik.android.app.application.MyApp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object RechargeRetainHelper {

    const val TAG = "RechargeRetainHelper"
    const val SHORT_TYPE = "short"
    const val LONG_TYPE = "long"
    private const val PREF_RETAIN_EXPOSURE_DATE = "retain_exposure_date"
    private const val PREF_RETAIN_EXPOSURE_COUNT = "retain_exposure_count"
    private const val PREF_LAST_RETAIN_SOURCE = "last_retain_source"

    const val DEFAULT_SHOW_COUNT = 2

    fun clearRecord() {
        PrefsManager.putValue(PREF_LAST_RETAIN_SOURCE, "")
        PrefsManager.putValue(PREF_RETAIN_EXPOSURE_DATE, "")
        PrefsManager.putValue(PREF_RETAIN_EXPOSURE_COUNT, 0)
    }

    fun getDailyShowLimit(): Int {
        val configBean = MyApp.getInstance().myAppViewModel.getConfigBean()
        // A missing config or a count of zero or below falls back to DEFAULT_SHOW_COUNT, so a
        // configured 0 gives a limit of 2.
        return configBean?.getSHORT_RETAIN()?.dailyShowCount?.takeIf { it > 0 } ?: DEFAULT_SHOW_COUNT
    }

    fun getTodayExposureCount(): Int {
        val todayDate = getTodayDate()
        val recordDate = PrefsManager.getStringWithDefault(PREF_RETAIN_EXPOSURE_DATE, "")
        return if (recordDate == todayDate) {
            PrefsManager.getIntWithDefault(PREF_RETAIN_EXPOSURE_COUNT, 0)
        } else {
            0
        }
    }

    fun canShowToday(): Boolean = getTodayExposureCount() < getDailyShowLimit()

    fun recordExposure() {
        val todayDate = getTodayDate()
        // This is read before the date is overwritten, so a stored count of 2 from an earlier day
        // restarts at 0 and is saved as 1.
        val current = getTodayExposureCount()
        PrefsManager.putValue(PREF_RETAIN_EXPOSURE_DATE, todayDate)
        PrefsManager.putValue(PREF_RETAIN_EXPOSURE_COUNT, current + 1)
    }

    fun saveLastSource(source: String) {
        PrefsManager.putValue(PREF_LAST_RETAIN_SOURCE, source)
    }

    fun getLastSource(): String {
        // Returns LONG_TYPE when nothing has been stored under the source key.
        return PrefsManager.getStringWithDefault(PREF_LAST_RETAIN_SOURCE, LONG_TYPE) ?: LONG_TYPE
    }

    fun getTodayDate(): String {
        return SimpleDateFormat("yyyyMMdd", Locale.getDefault()).apply {
            timeZone = TimeZone.getDefault()
        }.format(Date())
    }
}
