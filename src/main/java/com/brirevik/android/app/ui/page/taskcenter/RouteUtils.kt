/*
 * Turns a route-type string and a params bean into one navigation action: starting an activity,
 * opening the reader, posting a tab-switch event, opening an external URI or the notification
 * settings. route is the only public entry point. Its "recharge" branch goes through openRecharge,
 * which first requires login, then reads a saved page source from the app-wide view model. With a
 * source it opens the payment web page; without one it shows a dialog whose confirm reads the
 * source again. Several branches finish the calling context when it is an H5PayActivity, so a
 * route started from that page replaces it.
 */
package com.brirevik.android.app.ui.page.taskcenter

import androidx.annotation.Keep
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.bookcopy.BookNavigator
import app.analytics.event.OpenBookEvent
import app.user.UserManager
import activity.stack.ActivityStack
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.NotificationUtils
import com.brirevik.android.app.common.util.UrlDecodeUtil
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.OpenPageBean
import com.brirevik.android.app.data.model.OpenPageExtraBean
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.common.CommentErrorDialog
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.bookstore.search.SearchActivity
import com.brirevik.android.app.ui.page.login.LoginActivity
import com.brirevik.android.app.ui.page.main.MainActivity
import com.brirevik.android.app.ui.page.me.mywallet.MyWalletActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
object RouteUtils {

    @JvmStatic
    @Keep
    fun route(
        context: Context,
        routeType: String,
        params: OpenPageBean.DataBean.ParamsBean,
        from: String? = "",
        isVipClose: Boolean = false,
        isFcClose: Boolean = false,
        isHairClose: Boolean = false,
        isSalesClose: Boolean = false,
        isStartClose: Boolean = false,
        openPageExtra: OpenPageExtraBean? = null,
    ) {
        // Matching is exact and case-sensitive, and any routeType not listed here falls to the
        // empty else branch, so nothing happens.
        when (routeType) {
            "login" -> {
                // 登录页面
                LoginActivity.startWithBookChapter(context, "福利中心")
            }

            "bookDetail" -> {
                // 书籍详情页
                val bundle = BookDetailBundle()
                bundle.bookId = params.id
                bundle.skuId = params.skuId
                // The last argument is true only when params.behavior is exactly "comment"; any
                // other value gives false.
                BookDetailActivity.start(
                    context,
                    bundle,
                    "任务中心",
                    "comment" == params.behavior
                )
            }

            "reader" -> {
                // 阅读页
                runCatching {
                    // Null source categories become empty strings. runCatching swallows any
                    // failure while reporting, so the reader still opens even if reporting throws.
                    val category1 = params.bookSourceCategory1 ?: ""
                    val category2 = params.bookSourceCategory2 ?: ""
                    val category3 = params.bookSourceCategory3 ?: ""
                    BehaviorBookSource.getExposeBookSource(
                        params.id,
                        params.id,
                        1,
                        category1,
                        category2,
                        category3
                    )
                }

                val openBookEvent = OpenBookEvent(params.id, "")
                // The chapter index is clamped to at least 1, so a chapterOrder of 0 or -3 becomes
                // 1 and 5 stays 5.
                openBookEvent.chapterIndex = params.chapterOrder.coerceAtLeast(1)
                BookNavigator.openReader(context, openBookEvent)
            }

            "recharge" -> {
                // The calling H5PayActivity is finished whichever path openRecharge took,
                // including the login redirect and the dialog case.
                openRecharge(context, params)
                if (context is H5PayActivity) {
                    context.finish()
                }
            }

            "wallet" -> {
                // 钱包
                context.startActivity(
                    Intent(
                        context,
                        MyWalletActivity::class.java
                    )
                )
            }

            "clearCache" -> {
                // 清除缓存
                BookNavigator.clearCache()
            }

            "web" -> {
                // With isDestroy, the fourth argument is the negation of isHasHeader and the fifth
                // is isTransparent, and no title is passed. For example, isHasHeader=true and
                // isTransparent=false gives false, false.
                if (params.isDestroy) {
                    // When openPageExtra is null, scene and popupType fall back to 0 and pageId
                    // and productId are passed as null.
                    H5PayActivity.start(
                        context,
                        params.url,
                        null,
                        !params.isHasHeader,
                        params.isTransparent,
                        from,
                        null,
                        false,
                        isVipClose,
                        false,
                        null,
                        false,
                        isFcClose,
                        isHairClose,
                        isSalesClose,
                        isStartClose,
                        openPageExtra?.scene ?: 0,
                        openPageExtra?.popupType ?: 0,
                        0, false, false, openPageExtra?.pageId, openPageExtra?.productId
                    )

                    // Only this isDestroy path finishes a calling H5PayActivity; the other path
                    // leaves the caller on the back stack.
                    if (context is H5PayActivity) {
                        context.finish()
                    }
                } else {
                    // Without isDestroy, header and transparency are always false, and the title
                    // goes in the third slot.
                    H5PayActivity.start(
                        context,
                        params.url,
                        params.title,
                        false,
                        false,
                        from,
                        null,
                        false,
                        isVipClose,
                        false,
                        null,
                        false,
                        isFcClose,
                        isHairClose,
                        isSalesClose,
                        isStartClose,
                        openPageExtra?.scene ?: 0,
                        openPageExtra?.popupType ?: 0,
                        0, false, false, openPageExtra?.pageId, openPageExtra?.productId
                    )
                }
            }

            "open_link" -> {
                // 跳转其他app内容
                val url = UrlDecodeUtil.decode(params.url)
                // The URL is decoded before parsing, so an encoded URL in params is turned back
                // into plain characters before the ACTION_VIEW intent is built.
                val uri = Uri.parse(url)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, for example
                // the application context; without it startActivity throws.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(goToMarket)
            }

            "notifySetting" -> {
                // 通知设置页
                NotificationUtils.openNotificationSettings(context)
            }

            "search" -> {
                // 搜索页
                SearchActivity.start(context, "任务中心")
            }

            "library" -> {
                // Tab tha shelf
                LiveEventBus.get("go2Bookshelf", String::class.java).post("go2Shelf")
                // The bus event is posted before MainActivity is started. The key "go2Bookshelf"
                // and payload "go2Shelf" must match what its observer expects.
                MainActivity.start(context)
            }

            "discover" -> {
                // Tab the book store
                LiveEventBus.get("go2Bookstore", String::class.java).post("go2Store")
                // Same pattern as "library", but it uses the "go2Bookstore" key and the "go2Store"
                // payload.
                MainActivity.start(context)
            }

            "webview" -> {
                // The four branches map isHasHeader and isTransparent to the fourth and fifth
                // arguments: true/false gives false,false; true/true gives false,true; false/true
                // gives true,true; false/false gives true,false. The fourth argument is therefore
                // !isHasHeader and the fifth is isTransparent, and the title is passed in every
                // branch.
                if (params.isHasHeader && !params.isTransparent) {
                    H5PayActivity.start(
                        context,
                        params.url,
                        params.title,
                        false,
                        false,
                        from,
                        null,
                        false,
                        isVipClose,
                        false,
                        null,
                        false,
                        isFcClose,
                        isHairClose,
                        isSalesClose,
                        isStartClose,
                        openPageExtra?.scene ?: 0,
                        openPageExtra?.popupType ?: 0,
                        0, false, false, openPageExtra?.pageId, openPageExtra?.productId
                    )
                    // The first three branches finish a calling H5PayActivity after starting the
                    // new one.
                    if (context is H5PayActivity) {
                        context.finish()
                    }
                } else if (params.isHasHeader && params.isTransparent) {
                    H5PayActivity.start(
                        context,
                        params.url,
                        params.title,
                        false,
                        true,
                        from,
                        null,
                        false,
                        isVipClose,
                        false,
                        null,
                        false,
                        isFcClose,
                        isHairClose,
                        isSalesClose,
                        isStartClose,
                        openPageExtra?.scene ?: 0,
                        openPageExtra?.popupType ?: 0,
                        0, false, false, openPageExtra?.pageId, openPageExtra?.productId
                    )
                    if (context is H5PayActivity) {
                        context.finish()
                    }
                } else if (!params.isHasHeader && params.isTransparent) {
                    H5PayActivity.start(
                        context,
                        params.url,
                        params.title,
                        true,
                        true,
                        from,
                        null,
                        false,
                        isVipClose,
                        false,
                        null,
                        false,
                        isFcClose,
                        isHairClose,
                        isSalesClose,
                        isStartClose,
                        openPageExtra?.scene ?: 0,
                        openPageExtra?.popupType ?: 0,
                        0, false, false, openPageExtra?.pageId, openPageExtra?.productId
                    )
                    if (context is H5PayActivity) {
                        context.finish()
                    }
                } else if (context !is H5PayActivity) {
                    H5PayActivity.start(
                        context,
                        params.url,
                        params.title,
                        true,
                        false,
                        from,
                        null,
                        false,
                        isVipClose,
                        false,
                        null,
                        false,
                        isFcClose,
                        isHairClose,
                        isSalesClose,
                        isStartClose,
                        openPageExtra?.scene ?: 0,
                        openPageExtra?.popupType ?: 0,
                        0, false, false, openPageExtra?.pageId, openPageExtra?.productId
                    )
                }
            }

            else -> {}
        }
    }

    private fun openRecharge(context: Context, params: OpenPageBean.DataBean.ParamsBean) {
        // 充值相关操作
        if (!UserManager.getInstance().isLoggedIn) {
            // 未登录，跳转到登录页面
            LoginActivity.startWithBookChapter(context, "福利中心")
            // Returning here means a user who is not logged in never reaches the source lookup or
            // the source reporting.
            return
        }

        // An empty string is treated as meaning no saved source.
        val source = getSavedPageSource()

        // openRechargeWebPage reports sources first, then opens source as the page URL with fixed
        // arguments. All close flags are false and from is null, and scene and popupType come from
        // params rather than openPageExtra.
        if (source.isNotEmpty()) {
            // 有保存的充值来源，直接使用
            openRechargeWebPage(context, params, source)
        } else {
            // 没有保存的充值来源，显示CommentErrorDialog
            showCommentErrorDialog(context, params)
        }
    }

    /**
     * 获取保存的充值页面来源
     */
    private fun getSavedPageSource(): String {
        // Reads the value stored under argument 1 in the app-wide view model; callers only check
        // whether it is empty.
        return MyApp.getInstance().myAppViewModel.getReaderUrl(1)
    }

    /**
     * 使用指定来源打开充值页面
     */
    private fun openRechargeWebPage(
        context: Context,
        params: OpenPageBean.DataBean.ParamsBean,
        source: String
    ) {
        // 上报充值页面来源
        reportRechargeSources(params)

        // 打开充值页面
        H5PayActivity.start(
            context,
            source,
            null,
            true,
            false,
            null,
            null,
            false,
            false,
            false,
            null,
            false,
            false,
            false,
            false,
            false,
            params.scene,
            params.popupType,
            0, false, false, null, null
        )
    }

    /**
     * 上报充值页面来源
     */
    private fun reportRechargeSources(params: OpenPageBean.DataBean.ParamsBean) {
        // runCatching drops any reporting failure, so openRechargeWebPage still opens the page
        // afterwards.
        runCatching {
            val category1 = params.charge_category1 ?: ""
            val category2 = params.charge_category2 ?: ""
            val category3 = params.charge_category3 ?: ""

            // If any of the three categories is non-empty, all three are reported as they are, so
            // ("a", null, null) reports ("a", "", ""). Only when all three are null or empty is
            // the fixed two-value default used.
            if (category1.isNotEmpty() || category2.isNotEmpty() || category3.isNotEmpty()) {
                RechargeSourceNode.rechargeSources(category1, category2, category3)
            } else {
                // 默认值
                RechargeSourceNode.rechargeSources("任务中心", "任务充值")
            }
        }
    }

    /**
     * 显示CommentErrorDialog
     */
    private fun showCommentErrorDialog(context: Context, params: OpenPageBean.DataBean.ParamsBean) {
        runCatching {
            // The dialog is attached to the activity at the top of the stack rather than to
            // context, but context is still the one used to open the page on confirm.
            val top = ActivityStack.getInstance().getTop()
            val dialog = CommentErrorDialog(top)
            dialog.setDialogListener(object : BaseContentFragmentDialog.ContentDialogListener {
                // The source is read again at confirm time, so a source saved while the dialog was
                // showing is used. If it is still empty, confirming does nothing.
                override fun onConfirm() {
                    // 仅在已有保存的来源时打开充值页面
                    val source = getSavedPageSource()
                    if (source.isNotEmpty()) {
                        openRechargeWebPage(context, params, source)
                    }
                }

                // Closing the dialog does nothing, so no recharge page opens.
                override fun onClose() {}
            })
            dialog.show()
        }.onFailure {
            // Any failure in building or showing the dialog is only printed, so route returns
            // without showing a dialog or opening the page.
            it.printStackTrace()
        }
    }
}
