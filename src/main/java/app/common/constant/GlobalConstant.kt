package app.common.constant

import android.os.Build
import app.cache.PrefsManager
import app.user.UserSession
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.DeviceInfoUtil
import java.util.Currency
import java.util.Locale
import java.util.TimeZone

/**
 * App-wide values the requests and analytics carry: app and device facts, the chosen language,
 * the billing country, teen mode.
 */
object GlobalConstant {

    const val PLATFORM = "android"

    @JvmStatic
    val platform: String
        @JvmName("platformValue") get() = PLATFORM

    /** The project/client type the behaviour log names. */
    @JvmStatic
    val clientType: String
        get() = PLATFORM

    @JvmStatic
    fun getPlatform(): String = PLATFORM

    // app
    @JvmStatic
    fun getPackageName(): String = MyApp.instance.packageName

    @JvmStatic
    fun getPackageName2(): String = getPackageName()

    @JvmStatic
    val packageName2: String
        @JvmName("packageName2Value") get() = getPackageName()

    /** The app's label as the launcher shows it. */
    @JvmStatic
    val appDisplayName: String
        get() = try {
            MyApp.instance.applicationInfo.loadLabel(MyApp.instance.packageManager).toString()
        } catch (e: Exception) {
            getPackageName().substringAfterLast('.')
        }

    /** The app's short code (its label in lower case, letters and digits only). */
    @JvmStatic
    fun getAppCode(): String = appDisplayName.lowercase(Locale.ROOT).filter { it.isLetterOrDigit() }

    @JvmStatic
    val appCode: String
        @JvmName("appCodeValue") get() = getAppCode()

    @JvmStatic
    fun getVersionName2(): String = try {
        MyApp.instance.packageManager.getPackageInfo(getPackageName(), 0).versionName ?: "1.0.0"
    } catch (e: Exception) {
        "1.0.0"
    }

    @JvmStatic
    val versionName2: String
        @JvmName("versionName2Value") get() = getVersionName2()

    // device
    @JvmStatic
    fun getModel2(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getBrand2(): String = Build.BRAND ?: ""

    @JvmStatic
    fun getAndroidId2(): String = DeviceInfoUtil.getAndroidId(MyApp.instance)

    @JvmStatic
    fun getOsLanguage(): String = Locale.getDefault().language

    @JvmStatic
    fun getLocaleCode(): String = Locale.getDefault().toLanguageTag()

    /** The system locale and time zone, e.g. "en-US,Europe/Berlin". */
    @JvmStatic
    fun getLocaleInfo(): String = getLocaleCode() + "," + TimeZone.getDefault().id

    // user choices
    /** The app language the user chose (LanguageHelper stores it), "en" before any choice. */
    @JvmStatic
    fun getLanguage(): String = PrefsManager.getStringWithDefault("language", "").let { if (it.isNullOrEmpty()) "en" else it }

    @JvmStatic
    val language: String
        @JvmName("languageValue") get() = getLanguage()

    /** The billing country when known, else the system locale's. */
    @JvmStatic
    fun getCountry(): String = PrefsManager.getStringWithDefault("app_country", "").let {
        if (it.isNullOrEmpty()) Locale.getDefault().country else it
    }

    @JvmStatic
    fun setCountry(countryCode: String?) {
        if (!countryCode.isNullOrEmpty()) PrefsManager.putValue("app_country", countryCode)
    }

    @JvmStatic
    fun getCurrency(): String = try {
        Currency.getInstance(Locale.getDefault()).currencyCode
    } catch (e: Exception) {
        "USD"
    }

    /** "" when teen mode is off, "2" when on (the value sent as x-tags). */
    @JvmStatic
    fun getTeenMode(): String = PrefsManager.getStringWithDefault("teen_mode", "") ?: ""

    @JvmStatic
    val teenMode: String
        @JvmName("teenModeValue") get() = getTeenMode()

    @JvmStatic
    fun getUserId(): String = UserSession.getUserId()
}
