/*
 * Receives JavaScript bridge calls from a web page as JSON strings and answers them for a WebView,
 * serving as the shared base for concrete bridge handlers. Most request methods follow one path:
 * parse the request with the shared Gson to find the page's callback function name, gather app
 * data (books, user, device, analytics properties), serialize it, and post a companion helper to
 * the main thread. Each helper then loads "javascript:<callback>(undefined,<json>)" into the
 * handler's WebView. The rest act directly: status bar styling, sharing, clipboard, toasts,
 * analytics forwarding, and a rating dialog that replies asynchronously.
 */
package app.ui.js

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.webkit.WebView
import androidx.core.app.NotificationManagerCompat
import app.bookcopy.BookNavigator
import com.google.gson.Gson
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.common.util.ShareUtils
import com.brirevik.android.app.common.util.StatusBarStyler
import com.brirevik.android.app.common.util.SystemBarHelper
import com.brirevik.android.app.common.util.SystemSecurityUtils
import com.brirevik.android.app.common.util.Utils
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.data.model.BridgeBadge
import com.brirevik.android.app.data.model.DeviceInfoBean
import com.brirevik.android.app.data.model.H5BookInfo
import com.brirevik.android.app.data.model.H5Callback
import com.brirevik.android.app.data.model.PayUserInfoBean
import com.brirevik.android.app.data.model.ShareTaskBean
import com.brirevik.android.app.data.model.StatusBarBean
import com.brirevik.android.app.data.model.TaskTabHeight
import com.brirevik.android.app.data.model.ToastCallback
import com.brirevik.android.app.data.model.UserMergedBookBean
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.ui.page.widget.RatingDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import app.common.constant.GlobalConstant
import org.json.JSONException
import org.json.JSONObject
import activity.stack.ActivityStack
import app.toast.ToastUtils
import app.user.UserSession

/**
 * 文件作用：承载 JS 桥接回调共用的 Gson/WebView/工具方法，并集中处理 JS 通知类回调。
 * 主要功能：封装 WebView 回调拼接与基础能力获取。
 */
abstract class BaseJsCallbackHandler(
    @JvmField val activity: Activity?,
    @JvmField val webView: WebView?
) : JsBridgeHandler {
    /**
     * One Gson instance serves every parse and serialize call on this handler; it is also exposed
     * as a Java field for Java callers.
     */
    @JvmField
    val gson: Gson = Gson()
    /**
     * Returns the same instance as the gson field, so Kotlin and Java callers share one
     * serializer.
     */
    fun getGson(): Gson = gson

    /**
     * Answers with the serialized Initializer.payProducts. Parsing and serialization run on the
     * calling thread, and only the WebView call is posted to the main thread, because WebView
     * methods must run on the UI thread.
     */
    override fun sendAppConfig(json: String) {
        val h5CallBack = gson.fromJson(json, H5Callback::class.java)
        val callback = h5CallBack.data.callback
        val listJson = gson.toJson(Initializer.payProducts)
        Utils.runOnMainThread { callbackConfig(this, callback, listJson) }
    }
    /**
     * Lists downloaded books for the page; a null repository result becomes an empty list, so the
     * page receives "[]" rather than null.
     */
    override fun sendBookList(json: String) {
        val h5CallBack = gson.fromJson(json, H5Callback::class.java)
        val callback = h5CallBack.data.callback
        val books = BookRepository.getInstance().listDownloadedBooks()
        val list = books?.filterNotNull()?.map { book ->
            H5BookInfo().apply {
                bookId = book.bookId
                bookSkuId = book.bookSkuId
                bookTitle = book.bookName
                bookCover = book.cover
                // The control check is keyed by skuId when it is non-null and non-empty, otherwise
                // by bookId; for example a book with skuId "" is checked by its bookId. Matching
                // books report chapterNumber, the others splitChapterNumber.
                chapterOrder = if (Initializer.isControlOrExcluded(bookSkuId?.takeIf { it.isNotEmpty() } ?: bookId)) {
                    book.chapterNumber
                } else {
                    book.splitChapterNumber
                }
            }
        }.orEmpty()
        val bookListJson = gson.toJson(list)
        Utils.runOnMainThread { callbackBookList(this, callback, bookListJson) }
    }
    /**
     * Builds a single object with three book lists for the page, each mapped to the same BookInfo
     * shape. Null entries are dropped and a null source yields an empty list.
     */
    override fun sendMergedBookLibrary(json: String) {
        val h5CallBack = gson.fromJson(json, H5Callback::class.java)
        val callback = h5CallBack.data.callback

        val mergedData = UserMergedBookBean().apply {
            // The library list is filled from listBooksSafely.
            val history = BookRepository.getInstance().listBooksSafely()
            setLibrary(
                history?.filterNotNull()?.map { book ->
                    UserMergedBookBean.BookInfo().apply {
                        id = book.bookId
                        skuId = book.bookSkuId
                        title = book.bookName
                        cover = book.cover
                        description = book.description
                    }
                }.orEmpty()
            )

            // The history list is filled from listDownloadedBooks.
            val downloaded = BookRepository.getInstance().listDownloadedBooks()
            setHistory(
                downloaded?.filterNotNull()?.map { book ->
                    UserMergedBookBean.BookInfo().apply {
                        id = book.bookId
                        skuId = book.bookSkuId
                        title = book.bookName
                        cover = book.cover
                        description = book.description
                    }
                }.orEmpty()
            )

            // Recommendations are the sceneBook list followed by the sceneBookVip list; a missing
            // scene contributes nothing, so two null scenes give an empty list.
            val recommend = (Initializer.sceneBook?.bookInfoList ?: emptyList()) +
                (Initializer.sceneBookVip?.bookInfoList ?: emptyList())
            val libraryRecommend = recommend.map { book ->
                UserMergedBookBean.BookInfo().apply {
                    id = book.bookId
                    skuId = book.bookSkuId
                    title = book.title
                    cover = book.cover
                    description = book.description
                }
            }
            setLibraryRecommend(
                if (libraryRecommend.isEmpty()) emptyList() else libraryRecommend
            )
        }

        val mergedJson = gson.toJson(mergedData)
        Utils.runOnMainThread { callbackMergedLibrary(this, callback, mergedJson) }
    }
    /**
     * Parsing happens inside the main-thread block and the try, so malformed JSON is only logged.
     * Styling targets the top activity from ActivityStack, not the handler's own activity.
     */
    override fun applyStatusBarStyle(json: String) {
        Utils.runOnMainThread {
            try {
                val statusBarBean = gson.fromJson(json, StatusBarBean::class.java)
                val shouldLight = statusBarBean.data.isDark
                // A true isDark value selects applyLightStyle, and false selects applyDarkStyle.
                if (shouldLight) {
                    StatusBarStyler.applyLightStyle(
                        ActivityStack.getInstance().currentActivity()
                    )
                } else {
                    StatusBarStyler.applyDarkStyle(ActivityStack.getInstance().currentActivity())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
    /**
     * The dialog must be created on the main thread. The raw json is kept so the callback name can
     * be read later, when the user answers.
     */
    override fun openResultDialog(json: String) {
        Utils.runOnMainThread { showResultDialog(json) }
    }
    /**
     * Sends the current session's id, nickname, avatar, token and user key to the page. The token
     * is prefixed with "Bearer ", so a token "abc" is sent as "Bearer abc".
     */
    override fun sendUserInfo(json: String) {
        val h5CallBack = gson.fromJson(json, H5Callback::class.java)
        val callback = h5CallBack.data.callback
        val userInfo = PayUserInfoBean(
            PayUserInfoBean.UserInfo(
                UserSession.userId(),
                UserSession.nickname(),
                UserSession.avatarUrl(),
                ""
            ),
            "Bearer ${UserSession.token()}",
            UserSession.userKey()
        )
        val userInfoJson = gson.toJson(userInfo)
        Utils.runOnMainThread { callbackUserInfo(this, callback, userInfoJson) }
    }
    /**
     * Collects app, locale, session and notification details into a DeviceInfoBean, then replies
     * through the same callback pattern.
     */
    override fun sendDeviceInfo(json: String) {
        val h5CallBack = gson.fromJson(json, H5Callback::class.java)
        val callback = h5CallBack.data.callback
        val deviceInfo = DeviceInfoBean()
        deviceInfo.packageName = GlobalConstant.getPackageName2()
        deviceInfo.appName = GlobalConstant.getAppCode()
        deviceInfo.appVersion = GlobalConstant.getVersionName2()
        deviceInfo.os = "android"
        // The pre-production flag is sent as the string "false", not as a boolean.
        deviceInfo.setPreProduction(false.toString())
        deviceInfo.cid = UserSession.cid()
        deviceInfo.languagecode = GlobalConstant.getLanguage()
        deviceInfo.releaseVersion = MyApp.getInstance().getMyAppViewModel().getReleaseVersion()
        // tagInfo joins two values with a comma: the security status summary, then the locale
        // code.
        deviceInfo.tagInfo = SystemSecurityUtils.getStatusSummary() + "," + GlobalConstant.getLocaleCode()
        deviceInfo.setNotificationStatus(NotificationManagerCompat.from(MyApp.getInstance()).areNotificationsEnabled())
        deviceInfo.appCountry = GlobalConstant.getCountry()
        val deviceInfoJson = gson.toJson(deviceInfo)
        Utils.runOnMainThread { callbackDeviceInfo(this, callback, deviceInfoJson) }
    }
    override fun copyJsonToClipboard(json: String) {
        Utils.runOnMainThread { copyToClipboard(this, json) }
    }
    /**
     * Runs on the calling thread and does nothing when the handler has no activity; no reply is
     * sent to the page.
     */
    override fun shareContent(json: String) {
        val callBack = gson.fromJson(json, ShareTaskBean::class.java)
        val shareData = callBack.data
        if (activity != null) {
            ShareUtils.shareText(activity, shareData.url, shareData.title)
        }
    }
    override fun sendNetworkInfo(json: String) {
        val h5CallBack = gson.fromJson(json, H5Callback::class.java)
        val callback = h5CallBack.data.callback
        val commonParams = EventReporter.buildCommonParams()
        val commonParamsJson = gson.toJson(commonParams)
        Utils.runOnMainThread { callbackAppState(this, callback, commonParamsJson) }
    }
    /**
     * A request without a data object counts as isReward = false. Any parse failure is logged and
     * the view model is not updated.
     */
    override fun setRewardStatus(json: String) {
        try {
            val bridgeBadge = gson.fromJson(json, BridgeBadge::class.java)
            val badgeData = bridgeBadge.data
            val isReward = if (badgeData != null) {
                badgeData.isReward
            } else {
                false
            }
            MyApp.getInstance().getMyAppViewModel().buildRewardEmit(isReward)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    /**
     * Replies with the behavior SDK's public properties. Unlike most senders, the whole path,
     * including the callback lookup, is wrapped so that failures are only logged.
     */
    override fun sendPublicProperties(json: String) {
        try {
            val h5CallBack = gson.fromJson(json, H5Callback::class.java)
            val callback = h5CallBack.data.callback
            val properties = BDBehaviorUtils.publicProperty()
            val bridgeBadge = gson.toJson(properties)
            Utils.runOnMainThread { callbackPublicProperty(this, callback, bridgeBadge) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** 按 analyticsType 分发 H5 上报的事件，目前仅处理 beidou 和 sensors。 */
    override fun trackAnalyticsEvents(json: String) {
        // Required fields are read with getJSONObject, getString and getJSONArray, which throw
        // JSONException when "data", "name", "params" or "analyticsType" is missing. In that case
        // no SDK receives the event.
        try {
            val root = JSONObject(json)
            val data = root.getJSONObject("data")
            val eventName = data.getString("name")
            val params = data.getJSONObject("params")
            val arrayTypes = data.getJSONArray("analyticsType")
            val keys = params.keys()
            // The event is forwarded once per entry in analyticsType. For example,
            // ["beidou","sensors"] sends it to both SDKs. Unknown names, and the firebase, airship
            // and appsflyer entries, do nothing.
            for (i in 0 until arrayTypes.length()) {
                val string = arrayTypes.getString(i)
                when(string) {
                    "beidou" -> {
                        // The inner try keeps a failure in the beidou branch from stopping the
                        // remaining analyticsType entries.
                        try {
                            val properties = mutableMapOf<String, Any>()
                            val keys = params.keys()
                            while (keys.hasNext()) {
                                val k = keys.next()
                                properties[k] = params.get(k)
                            }
                            BDBehaviorUtils.trackEvent(eventName, properties)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    "firebase" -> {
                    }
                    "airship" -> {
                    }
                    "sensors" -> {
                        // The common JSON is the base and the page's params are written over it,
                        // so a param whose key matches a common key replaces it. When
                        // buildCommonJson returns null the event is skipped for this SDK.
                        val par = EventReporter.buildCommonJson()
                        par?.let {
                            val keys = params.keys()
                            while (keys.hasNext()) {
                                val k = keys.next()
                                par.put(k, params.get(k))
                            }
                            SensorsDataAPI.sharedInstance().track(eventName, it)
                        }
                    }
                    "appsflyer" -> {
                    }
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    override fun sendTabHeight(json: String) {
        try {
            val h5CallBack = gson.fromJson(json, H5Callback::class.java)
            val callback = h5CallBack.data.callback
            val taskTabHeight = TaskTabHeight()
            // The tab height is a fixed 44. Only the status bar height is measured.
            taskTabHeight.setTabHeight(44)
            // The status bar is measured on the top activity from ActivityStack, and the pixel
            // value is converted to dip before it is sent to the page.
            val activity = ActivityStack.getInstance().currentActivity()
            val statusHeightDp = AppUtils2.pxToDip(SystemBarHelper.getStatusBarHeight(activity))
            taskTabHeight.statusHeight = statusHeightDp
            val shareContentJson = gson.toJson(taskTabHeight)
            Utils.runOnMainThread { callbackTabHeight(this, callback, shareContentJson) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * These eighteen handlers have empty bodies. A subclass that needs one of these bridge calls
     * overrides it; otherwise the call is ignored.
     */
    override fun optionalHandlerOne(json: String) {}
    override fun optionalHandlerTwo(json: String) {}
    override fun optionalHandlerThree(json: String) {}
    override fun optionalHandlerFour(json: String) {}
    override fun optionalHandlerFive(json: String) {}
    override fun optionalHandlerSix(json: String) {}
    override fun optionalHandlerSeven(json: String) {}
    override fun optionalHandlerEight(json: String) {}
    override fun optionalHandlerNine(json: String) {}
    override fun optionalHandlerTen(json: String) {}
    override fun optionalHandlerEleven(json: String) {}
    override fun optionalHandlerTwelve(json: String) {}
    override fun optionalHandlerThirteen(json: String) {}
    override fun optionalHandlerFourteen(json: String) {}
    override fun optionalHandlerFifteen(json: String) {}
    override fun optionalHandlerSixteen(json: String) {}
    override fun optionalHandlerSeventeen(json: String) {}
    override fun optionalHandlerEighteen(json: String) {}

    /**
     * The json argument is ignored. Initialization errors are logged and nothing is reported back
     * to the page.
     */
    override fun initSdk(json: String) {
        try {
            BookNavigator.initialize()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The toast is shown from the calling thread without a main-thread post. A missing data object
     * makes the access fail.
     */
    override fun showToast(json: String) {
        val callback = gson.fromJson(json, ToastCallback::class.java)
        val text = callback.data.text
        ToastUtils.showAppToast(text)
    }

    /**
     * Does nothing without an activity. The page gets its answer only if the dialog's listener
     * fires.
     */
    private fun showResultDialog(json: String?) {
        activity?.let { activity ->
            val ratingDialog = RatingDialog(activity)
            ratingDialog.setListener { result -> replyDialogResult(json, result) }
            ratingDialog.show()
        }
    }
    /**
     * Reads the callback name from the original request json. The result is interpolated into a
     * fixed JSON shape, so a result of 5 is sent as {"result":"5"}.
     */
    private fun replyDialogResult(json: String?, mResult: String) {
        val h5CallBack = gson.fromJson(json, H5Callback::class.java)
        val callback = h5CallBack.data.callback
        val result = "{\"result\":\"$mResult\"}"
        Utils.runOnMainThread { callbackResult(this, callback, result) }
    }

    /**
     * The helpers take the handler as an explicit argument to reach its activity and webView. All
     * of them are private, so only this class calls them.
     */
    private companion object {
        /**
         * The label parameter is the text placed on the clipboard; the clip's own label is the
         * fixed string "Label". Nothing happens when the handler has no activity.
         */
        private fun copyToClipboard(callbackHandler: BaseJsCallbackHandler, label: String?) {
            try {
                val activity = callbackHandler.activity
                if (activity != null) {
                    val manager = activity
                        .getSystemService(Context.CLIPBOARD_SERVICE)
                    // A service that is not a ClipboardManager leaves clipboardManager null, and
                    // then the clip is not set.
                    val clipboardManager = if (manager is ClipboardManager) {
                        manager
                    } else {
                        null
                    }
                    val clip = ClipData.newPlainText("Label", label)
                    clipboardManager?.setPrimaryClip(clip)
                    ToastUtils.showAppToast(activity.getString(R.string.copy_successfully))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * A null webView means the reply is dropped. Otherwise the call string is passed to
         * JSHookAop.loadUrl and then loaded into the WebView itself. The first argument is always
         * undefined and the payload JSON is the second; every helper below uses this same shape.
         */
        private fun callbackDeviceInfo(callbackHandler: BaseJsCallbackHandler, callback: String?, deviceInfo: String?) {
            val webView = callbackHandler.webView
            webView?.let {
                val cb = "javascript:$callback(undefined,$deviceInfo)"
                JSHookAop.loadUrl(it, cb)
                it.loadUrl(cb)
            }
        }

        /**
         * Delivers the merged library object built by sendMergedBookLibrary.
         */
        private fun callbackMergedLibrary(callbackHandler: BaseJsCallbackHandler, callback: String?, library: String?) {
            val webView = callbackHandler.webView
            webView?.let {
                val cb = "javascript:$callback(undefined,$library)"
                JSHookAop.loadUrl(it, cb)
                it.loadUrl(cb)
            }
        }

        /**
         * Delivers the downloaded-book array built by sendBookList, which is "[]" when there are
         * none.
         */
        private fun callbackBookList(callbackHandler: BaseJsCallbackHandler, callback: String?, bookList: String?) {
            val webView = callbackHandler.webView
            webView?.let {
                val cb = "javascript:$callback(undefined,$bookList)"
                JSHookAop.loadUrl(it, cb)
                it.loadUrl(cb)
            }
        }

        /**
         * Delivers the session payload, including the bearer token string, to the page's callback.
         */
        private fun callbackUserInfo(callbackHandler: BaseJsCallbackHandler, callback: String?, userInfo: String?) {
            val webView = callbackHandler.webView
            webView?.let {
                val cb = "javascript:$callback(undefined,$userInfo)"
                JSHookAop.loadUrl(it, cb)
                it.loadUrl(cb)
            }
        }

        /**
         * Delivers the serialized pay product list for sendAppConfig.
         */
        private fun callbackConfig(callbackHandler: BaseJsCallbackHandler, callback: String?, config: String?) {
            val webView = callbackHandler.webView
            webView?.let {
                val cb = "javascript:$callback(undefined,$config)"
                JSHookAop.loadUrl(it, cb)
                it.loadUrl(cb)
            }
        }

        /**
         * Delivers the behavior SDK's public properties for sendPublicProperties.
         */
        private fun callbackPublicProperty(callbackHandler: BaseJsCallbackHandler, callback: String?, config: String?) {
            val webView = callbackHandler.webView
            webView?.let {
                val cb = "javascript:$callback(undefined,$config)"
                JSHookAop.loadUrl(it, cb)
                it.loadUrl(cb)
            }
        }

        /**
         * Delivers the tab height and the status bar height in dip.
         */
        private fun callbackTabHeight(callbackHandler: BaseJsCallbackHandler, callback: String?, config: String?) {
            val webView = callbackHandler.webView
            webView?.let {
                val cb = "javascript:$callback(undefined,$config)"
                JSHookAop.loadUrl(it, cb)
                it.loadUrl(cb)
            }
        }
        /**
         * Delivers the rating dialog's result object once the user answers.
         */
        private fun callbackResult(callbackHandler: BaseJsCallbackHandler, callback: String?, result: String?) {
            val webView = callbackHandler.webView
            webView?.let {
                val cb = "javascript:$callback(undefined,$result)"
                JSHookAop.loadUrl(it, cb)
                it.loadUrl(cb)
            }
        }

        /**
         * Delivers EventReporter's common parameters in response to sendNetworkInfo.
         */
        private fun callbackAppState(callbackHandler: BaseJsCallbackHandler, callback: String?, config: String?) {
            val webView = callbackHandler.webView
            webView?.let {
                val cb = "javascript:$callback(undefined,$config)"
                JSHookAop.loadUrl(it, cb)
                it.loadUrl(cb)
            }
        }
    }
}
