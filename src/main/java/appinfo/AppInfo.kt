package appinfo

import android.content.Context
import app.reader.setting.ReaderSettings
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils

/**
 * Facts about the running app: its version, its context, and the reader's page-turn style.
 */
object AppInfo {

    /** The same object, for callers that reach it through `instance`. */
    @JvmField
    val instance: AppInfo = this

    fun getVersionName(): String = AppUtils.getVersionName()

    @JvmStatic
    val versionName: String
        @JvmName("versionNameValue") get() = getVersionName()

    fun getContext(): Context = MyApp.getInstance()

    /** The reader turns pages with the page-curl effect. */
    @JvmStatic
    fun isCurlFlipMode(): Boolean = ReaderSettings.isCurlFlipMode()
}
