package com.brirevik.android.app.ui.page.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.activity.viewModels
import appinfo.AppInfo
import app.cache.PrefsManager
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.Utils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.data.model.H5Callback
import com.brirevik.android.app.data.model.OpenPageBean
import com.brirevik.android.app.data.model.OpenPageExtraBean
import com.brirevik.android.app.data.model.ReceiveRewardsPopInfoBean
import com.brirevik.android.app.databinding.ActivityPayH5Binding
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNotFinishedDialog
import com.brirevik.android.app.ui.page.taskcenter.RouteUtils
import com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel
import consent.ConsentManager
import page.contract.ActivityCallback
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import app.ui.js.BaseJsCallbackHandler
import logging.Logger
import org.json.JSONException
import app.user.UserSession

/**
 * 浏览器页 - 支付H5页面
 */
@AndroidEntryPoint
class H5PayActivity : Hilt_H5PayActivity<ActivityPayH5Binding, H5ViewModel>(), ActivityCallback {

    companion object {

        const val TAG = "BrowserPayActivity"

        // Intent extras
        const val EXTRA_PAYPAL_CALLBACK = "payPalCallback"

        /**
         * 启动页面
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            activity: Context,
            url: String,
            from: String?,
            hideToolbar: Boolean,
            transparent: Boolean,
            bookId: String?,
            title: String?,
            payPalCallback: Boolean = false,
            isUnlimitedBook: Boolean = false,
            isHtmlContent: Boolean = false,
            inboxActivityId: String? = null,
            fromRetention: Boolean = false,
            fromAudio: Boolean = false,
            fromShortAudio: Boolean = false,
            fromReader: Boolean = false,
            fromShort: Boolean = false,
            scene: Int = 0,
            popupType: Int = 0,
            reachPosition: Int = 0,
            fromReachPop: Boolean = false,
            fromPersonCenter: Boolean = false,
            pageId: String? = null,
            productId: String? = null,
            fromCustomerService: Boolean = false,
            productIndex: Int = 0
        ) {
            val intent = Intent(activity, H5PayActivity::class.java).apply {
                putExtra("url", url)
                putExtra("from", from)
                putExtra("hideToolbar", hideToolbar)
                putExtra("transparent", transparent)
                putExtra("bookId", bookId)
                putExtra("title", title)
                putExtra(EXTRA_PAYPAL_CALLBACK, payPalCallback)
                putExtra("isUnlimitedBook", isUnlimitedBook)
                putExtra("fromRetention", fromRetention)
                putExtra("fromAudio", fromAudio)
                putExtra("fromShortAudio", fromShortAudio)
                putExtra("fromReader", fromReader)
                putExtra("fromShort", fromShort)
                putExtra("isHtmlContent", isHtmlContent)
                putExtra("inboxActivityId", inboxActivityId)
                putExtra("scene", scene)
                putExtra("popupType", popupType)
                putExtra("reachPosition", reachPosition)
                putExtra("fromReachPop", fromReachPop)
                putExtra("fromPersonCenter", fromPersonCenter)
                putExtra("pageId", pageId)
                putExtra("productId", productId)
                putExtra("fromCustomerService", fromCustomerService)
                putExtra("productIndex", productIndex)
            }
            activity.startActivity(intent)
        }
    }

    // ViewBinding
    private val binding by viewBinding(ActivityPayH5Binding::inflate)

    // 延迟初始化
    override val viewModel: H5ViewModel by viewModels()
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var adHelper: ConsentManager? = null

    // 状态字段
    private var adNotFinishedDialog: AdNotFinishedDialog? = null
    private var currentUrl: String? = null
    private var isHtmlContent = false
    private var from: String? = null
    private val fromPageTag: String = H5PayActivity::class.java.simpleName

    // Handler 待执行任务
    private var pendingAction: Runnable? = null
    private var pendingUrl: String? = null

    /**
     * 统一的 JavaScript 桥接回调处理器
     */
    class H5PayJsCallbackHandler(private val activityRef: WeakReference<H5PayActivity>) :
        BaseJsCallbackHandler(activityRef.get(), activityRef.get()?.getWebView()) {

        override fun handleSendUserInfo(json: String) {
            val activity = activityRef.get() ?: return
            if (UserSession.isLoggedIn) {
                activity.handlePayUrl(json)
            } else {
                activity.setLastResult(json)
            }
        }

        override fun handleSendH5Result(json: String) {
            val activity = activityRef.get() ?: return
            if (activity.getPopups() == null) {
                activity.viewModel.fetchPopupShow()
            }
            activity.finishPayFlow()
            activity.forwardH5Result(json)
        }

        override fun handleNotifyConfigRefresh(json: String) {
            val activity = activityRef.get()
            if (activity != null && activity.isFinishOnClose()) {
                activity.setPageLoaded(true)
                activity.onReachPageLoaded()
                Logger.info(TAG, "handleNotifyConfigRefresh [触达弹窗] 页面加载成功")
            }
            val myAppViewModel = MyApp.getInstance().getMyAppViewModel()
            myAppViewModel.getReachPopListWithDefaults()
        }

        override fun handleToGooglePlayManageSub(json: String) {
            val activity = activityRef.get() ?: return
            val intent = Intent(Intent.ACTION_VIEW).apply {
                val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=&package=" + AppInfo.getContext().packageName)
                setData(uri)
                setPackage("com.android.vending")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        }

        override fun handleClosePage(json: String) {
            Utils.runOnMainThread {
                val activity = activityRef.get()
                if (activity != null) {
                    activity.closeAndFinish()
                    activity.finish()
                }
            }
        }

        override fun handleGetRechargeInfo(json: String) {
            val activity = activityRef.get() ?: return

            val bean = getGson().fromJson(json, H5Callback::class.java)
            val callback = bean.getData().getCallback()
            val json2 = BDBehaviorUtils.rechargePageMap(
                activity.isLoadingComplete(),
                activity.isPendingBackRecharge(),
                (activity.isLoadFinished() || activity.isVipChapter()),
                activity.isBookUnlocked(),
                activity.getCloseCount(),
                activity.getAdRetryCount(),
                activity.getRetryCount()
            )
            val result = getGson().toJson(json2)
            Utils.runOnMainThread {
                activityRef.get()?.getWebView()?.loadUrl("javascript:$callback(undefined,$result)")
            }
        }

        override fun handleGetVersionInfo(json: String) {
            val activity = activityRef.get() ?: return

            val bean = getGson().fromJson(json, H5Callback::class.java)
            val callback = bean.getData().getCallback()
            val json2 = BehaviorLocalManager.singleton().rechargePageMap(
                activity.isLoadingComplete(),
                activity.isPendingBackRecharge(),
                activity.isLoadFinished(),
                activity.isVipChapter(),
                activity.isBookUnlocked(),
                activity.getCloseCount(),
                activity.getAdRetryCount(),
                activity.getPayOrderId(),
                activity.getPayChannel()
            )
            val result = getGson().toJson(json2)
            Utils.runOnMainThread {
                activityRef.get()?.getWebView()?.loadUrl("javascript:$callback(undefined,$result)")
            }
        }

        override fun handleGetRechargeTemplateId(json: String) {
            val activity = activityRef.get() ?: return

            if (activity.isLoadingComplete() && activity.getAdRetryCount() == 0) {
                runCatching {
                    val data = getGson().fromJson(
                        json,
                        H5Callback::class.java
                    )
                    PrefsManager.putValue("recharge_template_id", data.getData().getId())
                }.onFailure { it.printStackTrace() }
            }
        }

        override fun handleGetBookReachPopInfo(json: String) {
            val activity = activityRef.get() ?: return

            val data = getGson().fromJson(json, H5Callback::class.java)
            val callback = data.getData().getCallback()
            val cfg: String = Initializer.reachPopResponse?.reachs?.let { reachList ->
                reachList.firstOrNull { it.reachPosition == activity.getLoadCount() }
            }?.value ?: ""
            Utils.runOnMainThread {
                activityRef.get()?.getWebView()?.loadUrl("javascript:$callback(undefined,$cfg)")
            }
        }

        override fun handleOpenPage(json: String) {
            val bean = getGson().fromJson(json, OpenPageBean::class.java)

            val activity = activityRef.get() ?: return

            // 取出必要参数
            val type = bean.getData().getType()
            val params = bean.getData().getParams()
            val returnUrl = activity.getReturnUrl()
            val isPendingBackRecharge = activity.isPendingBackRecharge()
            val isLoadFinished = activity.isAdReady()
            val isRead = activity.isLoadFinished()
            val isUnlockBook = activity.isBookUnlocked()
            val isShort = activity.isVipChapter()

            // 合并 scene、popupType、pageId、productId 4个参数
            val extraBean = OpenPageExtraBean().apply {
                scene = activity.getCloseCount()
                popupType = activity.getAdRetryCount()
                pageId = activity.getPayOrderId()
                productId = activity.getPayChannel()
            }
            RouteUtils.route(
                activity,
                type,
                params,
                returnUrl,
                isPendingBackRecharge,
                isRead,
                isShort,
                isLoadFinished,
                isUnlockBook,
                extraBean
            )
        }

        override fun handleReceiveRewardsPopInfo(json: String) {
            val activity = activityRef.get() ?: return

            val bean = getGson().fromJson(json, H5Callback::class.java)
            val callback = bean.getData().getCallback()
            val info = ReceiveRewardsPopInfoBean()
            val list = activity.getPopups()
            val unlockPopup = list?.find { it?.popupType == 5 }
            info.setShowRechargeEntry(unlockPopup?.isShow ?: false)
            info.setScene(5)
            info.setPopupType(5)
            val result = getGson().toJson(info)
            Utils.runOnMainThread {
                activityRef.get()?.getWebView()?.loadUrl("javascript:$callback(undefined,$result)")
            }
        }

        override fun handleOpenGoogleBind(json: String) {
            val activity = activityRef.get() ?: return
            val bean = getGson().fromJson(json, H5Callback::class.java)
            activity.setBindCallback(bean.getData().getCallback())
            activity.startGoogleBind()
        }

        override fun handleOperationNotify(json: String) {
            val activity = activityRef.get() ?: return
            activity.notifyOperation()
        }

        override fun handleOpenRechargePopup(json: String) {
            val activity = activityRef.get() ?: return
            val list = activity.getPopups() ?: return
            val popups = list.find { it?.popupType == 7 }
            if (popups?.isShow ?: false) {
                Utils.runOnMainThread { activity.openPopupDialog() }
            }
        }

        override fun handleRecharge(json: String) {
            Utils.runOnMainThread {
                try {
                    activityRef.get()?.startRecharge(json)
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
            }
        }

        override fun handleSavePayOrderId(json: String) {
            val activity = activityRef.get() ?: return
            activity.savePayOrderId(json)
        }

        override fun handleGetTyrantChapterSubInfo(json: String) {
            val activity = activityRef.get() ?: return
            if (!activity.isLoadingComplete() || activity.getCloseCount() != 0) return
            val bean = getGson().fromJson(json, H5Callback::class.java)
            val callback = bean.getData().getCallback()
            val id: String? = if (activity.isVipChapter()) {
                ShortAudioManager.getInstance().getPendingSubsPId()
            } else if (activity.isLoadFinished()) {
                AudioBookManager.getInstance().getPendingSubsPId()
            } else {
                BookManager.getInstance().getPendingSubsPId()
            }
            if (!TextUtils.isEmpty(id)) {
                Utils.runOnMainThread {
                    activityRef.get()?.getWebView()?.loadUrl("javascript:$callback(undefined,$id)")
                }
            }
        }

    }

}
