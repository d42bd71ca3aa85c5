/*
 * Routes an incoming link string to an in-app destination and records attribution events for links
 * that open a book. handleDeepLink first applies a push/SDK-ready gate. It then dispatches links
 * with the brirevik scheme on their first path segment. Any other scheme is scanned for a
 * 24-character id and rewritten into a reader link. Most destinations branch on isApp: true posts
 * a LiveEventBus event (or calls openMain), while false starts an activity directly (or calls
 * openMainFresh). Attribution helpers read shared timing and source values from Initializer and
 * send each record twice, once through EventReporter and once as an AttrLogBehavior through
 * BDBehaviorUtils.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import app.bookcopy.BookNavigator
import app.cache.PrefsManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AttrLogBehavior
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.model.ReporterBean
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.comment.CommentDetailActivity
import com.brirevik.android.app.ui.page.main.MainActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import app.analytics.event.OpenBookEvent
import app.analytics.event.WebEvent
import org.json.JSONException
import org.json.JSONObject
import app.toast.Toaster

object DeepLinkUtil {
    /**
     * Only links whose scheme equals this value go through the path dispatch in handleDeepLink;
     * every other scheme goes to handleIdFormatLink.
     */
    const val SCHEME_BRIREVIK = "brirevik"
    const val PATH_READER = "reader"
    const val PATH_AUDIO_PLAYER = "audioPlayer"
    const val PATH_BOOK_DETAIL = "bookDetail"
    const val PATH_BOOK = "book"
    const val PATH_COMMENT = "comment"
    const val PATH_COMMENT_DETAIL = "commentDetail"
    const val PATH_COMMENT_LIST = "commentList"
    const val PATH_LIBRARY = "library"
    const val PATH_ADD_LIBRARY = "addLibrary"
    const val PATH_DISCOVER = "discover"
    const val PATH_TASK_CENTER = "taskCenter"
    /**
     * Underscore variants are alternate spellings that the dispatcher maps to the same handler as
     * their camel-case forms.
     */
    const val PATH_TASK_CENTER_UNDERSCORE = "task_center"
    const val PATH_ME = "me"
    const val PATH_GOOD_REVIEW = "goodReview"
    const val PATH_GOOD_REVIEW_UNDERSCORE = "good_review"
    const val PATH_RECHARGE = "recharge"
    /**
     * Equal in value to PATH_RECHARGE; handleRechargeLink posts it as the default payload when no
     * product type is given.
     */
    const val PATH_RECHARGE_LINK = "recharge"
    const val PATH_DIRECT_RECHARGE = "directRecharge"
    const val PATH_SEARCH = "search"
    const val PATH_SEARCH_LINK = "search"
    const val PATH_RANK = "rank"
    const val PATH_RANK_LINK = "rank"
    const val PATH_GENRES = "genres"
    const val PATH_GENRES_LINK = "genres"
    const val PATH_CLEAR_CACHE = "clearCache"
    const val PATH_OPEN_LINK = "openLink"
    const val PATH_OPEN_LINK_UNDERSCORE = "open_link"
    const val PATH_WEB = "web"
    const val PATH_REDEEM_CODE = "redeemCode"
    const val PATH_MESSAGE_NOTIFICATIONS = "messageNotifications"
    const val PATH_MESSAGE_COMMENTS = "messageComments"
    const val PATH_NOTIFY_SETTING = "notifySetting"
    const val PATH_FB_EMAIL_COLLECTION = "fbEmailCollection"
    const val ACTION_GO2_BOOKSHELF = "go2Bookshelf"
    const val ACTION_GO2_BOOKSTORE = "go2Bookstore"
    const val ACTION_GO2_TASK_CENTER = "go2TaskCenter"
    const val ACTION_GO2_ME = "go2Me"
    const val ACTION_GO2_GOOD_REVIEW = "go2GoodReview"
    /**
     * These keys are read from link query strings; bookId, bookSkuId, order, isPush, from,
     * eventPostTime and deepLink also serve as the key names in the JSON objects posted on the
     * event bus.
     */
    const val PARAM_ID = "id"
    const val PARAM_BOOK_ID = "bookId"
    const val PARAM_BOOK_SKU_ID = "bookSkuId"
    const val PARAM_SKU = "sku"
    const val PARAM_CHAPTER_ORDER = "chapterOrder"
    const val PARAM_ORDER = "order"
    const val PARAM_HAS_HEADER = "hasHeader"
    const val PARAM_TRANSPARENT = "transparent"
    const val PARAM_URL = "url"
    const val PARAM_PRODUCT_TYPE = "productType"
    const val PARAM_COMMEND_ID = "commendId"
    const val PARAM_EVENT_POST_TIME = "eventPostTime"
    const val PARAM_FROM = "from"
    const val PARAM_IS_PUSH = "isPush"
    const val PARAM_DEEP_LINK = "deepLink"
    /**
     * A literal "null" text value in a query parameter is treated the same as an absent one by
     * handleCommentListLink and handleRechargeLink.
     */
    const val VALUE_NULL = "null"
    const val VALUE_EMPTY = ""
    const val INT_ONE = 1
    const val INT_ZERO = 0
    /**
     * Picked by isPush when a book is opened from a cold start: 8 for push, 6 otherwise.
     */
    const val LEVEL_SOURCE_PUSH = 8
    const val LEVEL_SOURCE_DEFAULT = 6
    const val VALUE_DEEP_LINK_SOURCE = "deep_link"
    const val VALUE_PUSH = "push"
    /**
     * These labels are sent as the error reason and attribution step names in the attribution
     * records.
     */
    const val MSG_BOOK_ID_EMPTY = "bookId解析为空"
    const val STEP_ID_FORMAT_CONVERT = "3.1、深链ID格式转换"
    const val STEP_DEEP_LINK_JUMP = "4、深链跳转"
    const val VALUE_AUTO_READING = "auto_reading"
    const val VALUE_DEEP_LINK = "deep_link"

    /**
     * 处理深链接
     * @param context 上下文
     * @param deepLink 深链接
     * @param isApp 应用是否在运行
     */
    fun handleDeepLink(context: Context, deepLink: String?, isApp: Boolean = false, isDeepLink: Boolean = false, isPush: Boolean = false, showLibrary: Boolean = false, source: String? = "", sourcePar: String? = "", isNewsApp: Boolean = false) {
        // A push marks the SDK as ready and continues. Any later call made with isDeepLink true
        // then stops at the next branch, so a push handled first suppresses a following deep link.
        if (isPush) {
            Initializer.sdkReady = true
        } else if (isDeepLink && Initializer.sdkReady) {
            return
        }
        
        // Null and empty input do nothing at all; no fallback screen is opened.
        if (deepLink.isNullOrEmpty()) {
            return
        }
        
        val uri = Uri.parse(deepLink)
        // A string with no scheme, such as a bare id, has a null scheme and falls to the else
        // branch.
        when (uri.scheme) {
            SCHEME_BRIREVIK -> {
                // Opaque links such as brirevik:reader have no path and return here without any
                // navigation.
                val pathSegments = uri.path?.split("/") ?: return
                // Splitting "/reader/123" on "/" gives ["", "reader", "123"], so index 1 holds the
                // action. "/" alone splits into two empty strings, so it reaches the else branch
                // as an empty action.
                if (pathSegments.size <= INT_ONE) return
                val action = pathSegments[INT_ONE]
                when (action) {
                    // 阅读器 - brirevik:///reader
                    PATH_READER -> handleReaderLink(context, uri, deepLink, isApp, isDeepLink, isPush, showLibrary, source, sourcePar)

                    // 书籍详情 - brirevik:///book, brirevik:///bookDetail
                    PATH_BOOK, PATH_BOOK_DETAIL -> handleBookLink(context, uri, deepLink, isApp, isDeepLink, showLibrary, source, sourcePar)

                    // 评论详情 - brirevik:///comment, brirevik:///commentDetail
                    PATH_COMMENT, PATH_COMMENT_DETAIL -> handleCommentLink(context, uri, isApp)

                    // 评论列表 - brirevik:///commentList
                    PATH_COMMENT_LIST -> handleCommentListLink(uri)

                    // 音频播放器 - brirevik:///audioPlayer
                    PATH_AUDIO_PLAYER -> handleAudioPlayerLink(context, uri, deepLink, isApp, isDeepLink, isPush)

                    // 书架页面 - brirevik:///library
                    PATH_LIBRARY -> goToTab(context, isApp, ACTION_GO2_BOOKSHELF, ACTION_GO2_BOOKSHELF)

                    // 添加到书架 - brirevik:///addLibrary
                    PATH_ADD_LIBRARY -> addLibrary(uri)

                    // 发现页面 - brirevik:///discover
                    PATH_DISCOVER -> goToTab(context, isApp, ACTION_GO2_BOOKSTORE, ACTION_GO2_BOOKSTORE)

                    // 任务中心 - brirevik:///taskCenter, brirevik:///task_center
                    PATH_TASK_CENTER, PATH_TASK_CENTER_UNDERSCORE -> goToTab(context, isApp, ACTION_GO2_TASK_CENTER, ACTION_GO2_TASK_CENTER)

                    // 个人中心 - brirevik:///me
                    PATH_ME -> goToTab(context, isApp, ACTION_GO2_ME, ACTION_GO2_ME)

                    // 好评 - brirevik:///goodReview, brirevik:///good_review
                    PATH_GOOD_REVIEW, PATH_GOOD_REVIEW_UNDERSCORE -> LiveEventBus.get("go2GoodReview", String::class.java).post(ACTION_GO2_GOOD_REVIEW)

                    // 充值 - brirevik:///recharge
                    PATH_RECHARGE -> handleRechargeLink(uri)

                    // 直接充值 - brirevik:///directRecharge
                    PATH_DIRECT_RECHARGE -> handleDirectRecharge(uri)

                    // 搜索 - brirevik:///search
                    PATH_SEARCH -> {
                        LiveEventBus.get("go2Search", String::class.java).post(PATH_SEARCH_LINK)
                    }

                    // 排行榜 - brirevik:///rank
                    PATH_RANK -> {
                        // The same bus event carries the tab name: "shorts" when isNewsApp is set,
                        // "discover" otherwise. The genres case below follows the same rule.
                        LiveEventBus.get("go2Rank", String::class.java).post(if (isNewsApp) "shorts" else "discover")
                    }

                    // 题材 - brirevik:///genres
                    PATH_GENRES -> {
                        LiveEventBus.get("go2Genres", String::class.java).post(if (isNewsApp) "shorts" else "discover")
                    }

                    // 清理缓存 - brirevik:///clearCache
                    PATH_CLEAR_CACHE -> {
                        // Runs in place with no navigation, whatever isApp is.
                        BookNavigator.clearCache()
                    }

                    // 打开链接 - brirevik:///openLink, brirevik:///open_link
                    PATH_OPEN_LINK, PATH_OPEN_LINK_UNDERSCORE -> handleOpenLink(context, uri, deepLink, isApp)

                    // Web页面 - brirevik:///web
                    PATH_WEB -> handleWebLink(context, uri, deepLink, isApp)

                    // 兑换码 - brirevik:///redeemCode
                    PATH_REDEEM_CODE -> {
                        LiveEventBus.get("go2RedeemCode", String::class.java).post(PATH_REDEEM_CODE)
                    }

                    // 消息通知 - brirevik:///messageNotifications
                    PATH_MESSAGE_NOTIFICATIONS -> {
                        LiveEventBus.get("go2InboxNotifications", String::class.java).post(PATH_MESSAGE_NOTIFICATIONS)
                    }

                    // 消息评论 - brirevik:///messageComments
                    PATH_MESSAGE_COMMENTS -> {
                        LiveEventBus.get("go2InboxComments", String::class.java).post(PATH_MESSAGE_COMMENTS)
                    }

                    // 通知设置 - brirevik:///notifySetting
                    PATH_NOTIFY_SETTING -> {
                        LiveEventBus.get("go2NotifySetting", String::class.java).post(PATH_NOTIFY_SETTING)
                    }
                    // Posts its own path name as the payload, like the redeem code and message
                    // cases above.
                    PATH_FB_EMAIL_COLLECTION -> {
                        LiveEventBus.get("go2fbEmailCollection", String::class.java).post(PATH_FB_EMAIL_COLLECTION)
                    }
                    else -> handleUnsupportedLink(context, isApp, showLibrary)
                }
            }
            // 处理其他格式的链接
            else -> {
                // The Boolean result is not read here; if no id is found in the link, nothing
                // happens.
                handleIdFormatLink(deepLink, context, isApp, isDeepLink, isPush, showLibrary, source, sourcePar)
            }
        }
    }
    
    /**
     * 处理阅读器链接 - brirevik:///reader
     */
    private fun handleReaderLink(
        context: Context, 
        uri: Uri, 
        deepLink: String, 
        isApp: Boolean, 
        isDeepLink: Boolean, 
        isPush: Boolean, 
        showLibrary: Boolean, 
        source: String?, 
        sourcePar: String?
    ) {
        // For /reader/123 the last segment is "123". For a bare /reader it is "reader" itself,
        // which triggers the query lookup below.
        var bookId = uri.lastPathSegment
        if (!bookId.isNullOrEmpty() && bookId == PATH_READER) {
            // The bookId key is tried only when id is absent. An empty ?id= returns "" rather than
            // null, so bookId is skipped and the sku fallback further down applies.
            bookId = uri.getQueryParameter(PARAM_ID)
            if (bookId == null) bookId = uri.getQueryParameter(PARAM_BOOK_ID)
        }

        // The sku is read whatever the path holds. It is used as the book id when no id was found,
        // and it is passed on as the sku in every case.
        val bookSkuId = uri.getQueryParameter(PARAM_SKU)
        // chapterOrder wins over order. A present but empty chapterOrder still blocks the order
        // fallback and ends up as chapter 1.
        var orderStr = uri.getQueryParameter(PARAM_CHAPTER_ORDER)
        if (orderStr == null) {
            orderStr = uri.getQueryParameter(PARAM_ORDER)
        }
        // Non-numeric text such as "abc" and values beyond the Int range such as "99999999999"
        // both throw and become chapter 1.
        val chapterOrder = try {
            if (orderStr.isNullOrEmpty()) 1 else orderStr.toInt()
        } catch (e: NumberFormatException) {
            1
        }
        // Zero and negative orders are raised to 1, so order is at least 1 from here on;
        // chapterOrder=5 stays 5 and chapterOrder=-2 becomes 1.
        val order = if (chapterOrder <= 0) 1 else chapterOrder

        if (bookId.isNullOrEmpty()) {
            bookId = bookSkuId
        }

        if (!bookId.isNullOrEmpty()) {
            // Only marked deep links log attribution and store the book as PROMOTION_BOOK at this
            // point.
            if (isDeepLink) {
                logDeepLinkAnalysis(deepLink, bookId)
                PrefsManager.putValue("PROMOTION_BOOK", bookId)
            }
            // Manual opens go straight to the reader with a book-source exposure record. They skip
            // openReader, so no attribution records or bus events are produced.
            if (showLibrary) {
                // 曝光
                BehaviorBookSource.getExposeBookSource(bookId, bookSkuId, 1, "个人中心", "站内信", "活动信息", source?:"")
                BehaviorBookSource.setSourcePar(sourcePar)
                //直接跳转阅读器
                val bookBody = OpenBookEvent(bookId, bookSkuId?:"")
                // The clamped order becomes the chapter index, for example 5 for chapterOrder=5.
                bookBody.chapterIndex = order
                BookNavigator.openBook(context, bookBody)
            } else {
                // openReader also stores PROMOTION_BOOK, so marked deep links write that key twice
                // with the same id.
                openReader(context, deepLink, isApp, isDeepLink, bookId, bookSkuId, order, isPush)
            }
        } else {
            // 上报归因监测无 - bookId解析为空
            EventReporter.reportAttributionLinkMonitorNoTimes(
                Initializer.attributionSource,
                Initializer.deepLinkUrl,
                deepLink,
                VALUE_DEEP_LINK_SOURCE,
                VALUE_EMPTY,
                MSG_BOOK_ID_EMPTY
            )

            // Mirrors the EventReporter call above as a behavior record for BDBehaviorUtils, with
            // the same source, link and error reason.
            val abnormalMonitor = AttrLogBehavior("attribution_link_monitor")
            abnormalMonitor.clientSourceType = Initializer.attributionSource
            abnormalMonitor.deepLinkSource = Initializer.deepLinkUrl
            abnormalMonitor.url = deepLink
            abnormalMonitor.clientMode = VALUE_DEEP_LINK_SOURCE
            abnormalMonitor.errorReason = MSG_BOOK_ID_EMPTY
            BDBehaviorUtils.attributionLog(abnormalMonitor)

            // Whatever the record, a link without any id still lands the user on the main screen.
            if (isApp) {
                MainActivity.openMain(context)
            } else {
                MainActivity.openMainFresh(context)
            }
        }
    }
    
    /**
     * 处理书籍详情链接 - brirevik:///book, brirevik:///bookDetail
     */
    private fun handleBookLink(
        context: Context, 
        uri: Uri, 
        deepLink: String, 
        isApp: Boolean, 
        isDeepLink: Boolean, 
        showLibrary: Boolean, 
        source: String?, 
        sourcePar: String?
    ) {
        // The id comes from the last path segment. The query keys are consulted only when the path
        // ends at the action name, book or bookDetail.
        var bookId = uri.lastPathSegment
        if (!bookId.isNullOrEmpty() && (bookId == PATH_BOOK || bookId == PATH_BOOK_DETAIL)) {
            bookId = uri.getQueryParameter(PARAM_ID)
            if (bookId == null) bookId = uri.getQueryParameter(PARAM_BOOK_ID)
        }

        // As in the reader handler, the sku fills in when neither id source produced a value.
        val bookSkuId = uri.getQueryParameter(PARAM_SKU)
        if (bookId.isNullOrEmpty()) {
            bookId = bookSkuId
        }

        if (!bookId.isNullOrEmpty()) {
            // Book detail links use logDeepLinkStep, which records a jump step, rather than the
            // link monitor record that reader links send.
            if (isDeepLink) {
                logDeepLinkStep(deepLink, bookId)
                PrefsManager.putValue("PROMOTION_BOOK", bookId)
            }
            // With isApp set, the posted event carries only the two ids and a timestamp; the link
            // and source flags are not forwarded.
            if (isApp) {
                postBookDetail(bookId, bookSkuId)
            } else {
                val bookDetailBundle = BookDetailBundle()
                bookDetailBundle.bookId = bookId
                bookDetailBundle.skuId = bookSkuId
                // The full parsed link is passed to the detail screen, not just the ids.
                bookDetailBundle.deepLink = uri.toString()
                // isDeepLink on the bundle is set only when showLibrary is false, so manual opens
                // are recorded through BehaviorBookSource instead.
                if (showLibrary) {
                    BehaviorBookSource.getExposeBookSource(bookId, bookSkuId,1, "个人中心", "站内信", "活动信息", source ?: "")
                    BehaviorBookSource.setSourcePar(sourcePar)
                } else {
                    // 标记为深链打开
                    bookDetailBundle.isDeepLink = true
                }
                // The screen is started with the same fixed source label given to the exposure
                // record above.
                BookDetailActivity.start(context, bookDetailBundle,"个人中心")
            }
        } else {
            // A link that resolves to no id falls back to the main screen, with no attribution
            // record.
            if (isApp) {
                MainActivity.openMain(context)
            } else {
                MainActivity.openMainFresh(context)
            }
        }
    }
    
    /**
     * 处理评论链接 - brirevik:///comment, brirevik:///commentDetail
     */
    private fun handleCommentLink(context: Context, uri: Uri, isApp: Boolean) {
        // Any exception while reading the link or starting the screen is printed and swallowed, so
        // a bad comment link leaves the user where they are.
        try {
            val commendId = uri.lastPathSegment ?: return
            
            // A missing bookId becomes "", which makes the final argument below false.
            val bookId = uri.getQueryParameter(PARAM_BOOK_ID) ?: VALUE_EMPTY
            
            // With isApp set, the ids travel as JSON through goToComment; otherwise
            // CommentDetailActivity is started directly.
            if (isApp) {
                // App已启动状态下的跳转
                goToComment(commendId, bookId)
            } else {
                // App未启动时的跳转
                val bundle = CommentListBean()
                bundle.setId(commendId)
                // bookId fills both book arguments, and the last argument is true only when the
                // link carried a non-empty bookId.
                CommentDetailActivity.startActivity(context, bookId, bookId, bundle, "互动通知", bookId.isNotEmpty())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * 处理评论列表链接 - brirevik:///commentList
     */
    private fun handleCommentListLink(uri: Uri) {
        // For /commentList/99 the id is "99". For a bare /commentList the query keys id and then
        // bookId are tried, and the handler returns silently if both are missing.
        var bookId = uri.lastPathSegment ?: return
        if (bookId == PATH_COMMENT_LIST) bookId = uri.getQueryParameter(PARAM_ID) ?: uri.getQueryParameter(PARAM_BOOK_ID) ?: return
        
        var bookSkuId = uri.getQueryParameter(PARAM_SKU)
        // An absent, empty or literal "null" sku falls back to the book id;
        // /commentList/99?sku=null posts "99".
        if (bookSkuId.isNullOrEmpty() || bookSkuId == VALUE_NULL) {
            bookSkuId = bookId
        }
        
        // Only a single string travels on this event, either the sku or the book id, never both.
        LiveEventBus.get("go2CommentList", String::class.java).post(bookSkuId)
    }
    
    /**
     * 处理音频播放器链接 - brirevik:///audioPlayer
     */
    private fun handleAudioPlayerLink(
        context: Context, 
        uri: Uri, 
        deepLink: String, 
        isApp: Boolean, 
        isDeepLink: Boolean, 
        isPush: Boolean
    ) {
        var bookId = uri.lastPathSegment
        // 兼容可能包含 /reader/{id}
        if (!bookId.isNullOrEmpty() && bookId == PATH_READER) {
            bookId = uri.getQueryParameter(PARAM_ID)
            if (bookId == null) bookId = uri.getQueryParameter(PARAM_BOOK_ID)
        }

        val bookSkuId = uri.getQueryParameter(PARAM_SKU)
        var orderStr = uri.getQueryParameter(PARAM_CHAPTER_ORDER)
        if (orderStr == null) {
            orderStr = uri.getQueryParameter(PARAM_ORDER)
        }
        // Order parsing matches the reader handler: unreadable or out-of-range text becomes 1, and
        // values of zero or below are raised to 1.
        val chapterOrder = try {
            if (orderStr.isNullOrEmpty()) 1 else orderStr.toInt()
        } catch (e: NumberFormatException) {
            1
        }
        val order = if (chapterOrder <= 0) 1 else chapterOrder
        if (bookId.isNullOrEmpty()) {
            bookId = bookSkuId
        }
        
        // Unlike reader links, audio links do not store PROMOTION_BOOK in either this handler or
        // openAudioPlayer.
        if (!bookId.isNullOrEmpty()) {
            if (isDeepLink) {
                logDeepLinkAnalysis(deepLink, bookId)
            }
            
            openAudioPlayer(context, deepLink, isApp, isDeepLink, bookId, bookSkuId, order, isPush)
        } else {
            // 无bookId，跳转到首页
            EventReporter.reportAttributionLinkMonitorNoTimes(
                Initializer.attributionSource,
                Initializer.deepLinkUrl,
                deepLink,
                VALUE_DEEP_LINK_SOURCE,
                VALUE_EMPTY,
                MSG_BOOK_ID_EMPTY
            )
            
            // Same failure records as the reader handler, sent before returning the user to the
            // main screen.
            val abnormalMonitor = AttrLogBehavior("attribution_link_monitor")
            abnormalMonitor.clientSourceType = Initializer.attributionSource
            abnormalMonitor.deepLinkSource = Initializer.deepLinkUrl
            abnormalMonitor.url = deepLink
            abnormalMonitor.clientMode = VALUE_DEEP_LINK_SOURCE
            abnormalMonitor.errorReason = MSG_BOOK_ID_EMPTY
            BDBehaviorUtils.attributionLog(abnormalMonitor)
            
            if (isApp) {
                MainActivity.openMain(context)
            } else {
                MainActivity.openMainFresh(context)
            }
        }
    }
    
    /**
     * 跳转到评论
     */
    private fun goToComment(commendId: String, bookId: String) {
        try {
            // The posted JSON holds commendId and bookId; bookId may be an empty string when the
            // link had none.
            val jsonObject = JSONObject()
            jsonObject.put(PARAM_COMMEND_ID, commendId)
            jsonObject.put(PARAM_BOOK_ID, bookId)
            
            LiveEventBus.get("go2Comment", JSONObject::class.java).post(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    
    /**
     * 打开阅读器
     */
    private fun openReader(
        context: Context, 
        deepLink: String, 
        isApp: Boolean, 
        isDeepLink: Boolean, 
        bookId: String, 
        bookSkuId: String?, 
        order: Int, 
        isPush: Boolean
    ) {
        // Every caller passes a non-empty id, so the guard only protects direct calls.
        if (bookId.isNotEmpty()) {
            // Written for every reader open that reaches this point, including push and in-app
            // ones, not just marked deep links.
            PrefsManager.putValue("PROMOTION_BOOK", bookId)
            
            val reporterBean = ReporterBean()
            // The from field is "deep_link" for marked deep links and "push" for every other call,
            // even one that is not a push.
            reporterBean.setFrom(if (isDeepLink) VALUE_DEEP_LINK_SOURCE else VALUE_PUSH)
            
            if (isDeepLink) {
                // Whole seconds since Initializer.startTime, truncated: 4500 ms after start gives
                // 4. It goes in the fourth numeric slot, while logDeepLinkAnalysis uses the third,
                // so the two kinds of record keep their times apart.
                val autoTime = (System.currentTimeMillis() - Initializer.startTime) / 1000L
                // 上报归因分析 - 自动拉起阅读页
                EventReporter.reportAttributionAnalysis(
                    VALUE_AUTO_READING, INT_ZERO, INT_ZERO, autoTime.toInt(), INT_ZERO, INT_ZERO,
                    Initializer.attributionSource, bookId, Initializer.deepLinkUrl
                )
                
                val behavior = AttrLogBehavior("attribution_analysis")
                behavior.clientMode = VALUE_AUTO_READING
                behavior.autoReadingTime = autoTime.toInt()
                behavior.clientSourceType = Initializer.attributionSource
                behavior.contentSkuId = bookId
                behavior.deepLinkSource = Initializer.deepLinkUrl
                BDBehaviorUtils.attributionLog(behavior)
                
                // 上报归因-链接监测（正常请求）- 自动拉起阅读页
                EventReporter.reportAttributionLinkMonitorNoTimes(
                    Initializer.attributionSource, 
                    Initializer.deepLinkUrl, 
                    deepLink, 
                    VALUE_AUTO_READING, 
                    bookId, 
                    VALUE_EMPTY
                )
                
                // Unlike the monitor record in logDeepLinkAnalysis, this one carries no content
                // id. The book id appears only in the EventReporter call above it.
                val monitorBehavior = AttrLogBehavior("attribution_link_monitor")
                monitorBehavior.clientSourceType = Initializer.attributionSource
                monitorBehavior.deepLinkSource = Initializer.deepLinkUrl
                monitorBehavior.url = deepLink
                monitorBehavior.clientMode = VALUE_AUTO_READING
                BDBehaviorUtils.attributionLog(monitorBehavior)
                
                // 记录日志 - 自动拉起阅读页
                val time = System.currentTimeMillis()
                // The elapsed time here is in milliseconds, unlike the seconds used in the
                // analysis record.
                EventReporter.reportAttributionLog(
                    "4、深链跳转", Initializer.deepLinkChannel, deepLink, 
                    time - Initializer.startTime, 0, time, Initializer.actionTypeLabel
                )
                
                val logBehavior = AttrLogBehavior("attribution_log")
                logBehavior.attributionStep = "4、深链跳转"
                logBehavior.clientSourceType = Initializer.deepLinkChannel
                logBehavior.url = deepLink
                // The millisecond difference is narrowed to Int, so only gaps below Int.MAX_VALUE
                // milliseconds, about 24.8 days, keep their value.
                logBehavior.clientAttributionTime = (time - Initializer.startTime).toInt()
                logBehavior.logTime = DateUtils2.formatMillisUtc(time)
                logBehavior.actionType = Initializer.actionTypeLabel
                BDBehaviorUtils.attributionLog(logBehavior)
            }
            
            // A running app receives the book through the deeplinkGo2Reader event; otherwise the
            // reader is opened directly from the context.
            if (isApp) {
                postReader(bookId, bookSkuId, order, isPush, reporterBean, deepLink)
            } else {
                // A null sku is passed as "".
                val openBookEvent = OpenBookEvent(bookId, bookSkuId?:"")
                openBookEvent.chapterIndex = order
                openBookEvent.pageCount = 0
                openBookEvent.initialized = true
                openBookEvent.referrer = deepLink
                // The push/default level goes in durationSeconds, the same value openAudioPlayer
                // passes to setLevelSource.
                openBookEvent.durationSeconds = if (isPush) LEVEL_SOURCE_PUSH else LEVEL_SOURCE_DEFAULT
                BookNavigator.openBook(context, openBookEvent)
            }
        }
    }
    
    /**
     * 打开音频阅读器
     */
    private fun openAudioPlayer(
        context: Context, 
        deepLink: String, 
        isApp: Boolean, 
        isDeepLink: Boolean, 
        bookId: String, 
        bookSkuId: String?, 
        order: Int, 
        isPush: Boolean
    ) {
        // The attribution block below repeats openReader's records field for field, with the same
        // auto_reading mode.
        if (bookId.isNotEmpty()) {
            val reporterBean = ReporterBean()
            // As in openReader, from is "push" whenever isDeepLink is false.
            reporterBean.setFrom(if (isDeepLink) VALUE_DEEP_LINK_SOURCE else VALUE_PUSH)
            
            if (isDeepLink) {
                val autoTime = (System.currentTimeMillis() - Initializer.startTime) / 1000L
                // 上报归因分析 - 自动拉起阅读页
                EventReporter.reportAttributionAnalysis(
                    VALUE_AUTO_READING, INT_ZERO, INT_ZERO, autoTime.toInt(), INT_ZERO, INT_ZERO,
                    Initializer.attributionSource, bookId, Initializer.deepLinkUrl
                )
                
                val behavior = AttrLogBehavior("attribution_analysis")
                behavior.clientMode = VALUE_AUTO_READING
                behavior.autoReadingTime = autoTime.toInt()
                behavior.clientSourceType = Initializer.attributionSource
                behavior.contentSkuId = bookId
                behavior.deepLinkSource = Initializer.deepLinkUrl
                BDBehaviorUtils.attributionLog(behavior)
                
                // 上报归因-链接监测（正常请求）- 自动拉起阅读页
                EventReporter.reportAttributionLinkMonitorNoTimes(
                    Initializer.attributionSource, 
                    Initializer.deepLinkUrl, 
                    deepLink, 
                    VALUE_AUTO_READING, 
                    bookId, 
                    VALUE_EMPTY
                )
                
                val monitorBehavior = AttrLogBehavior("attribution_link_monitor")
                monitorBehavior.clientSourceType = Initializer.attributionSource
                monitorBehavior.deepLinkSource = Initializer.deepLinkUrl
                monitorBehavior.url = deepLink
                monitorBehavior.clientMode = VALUE_AUTO_READING
                BDBehaviorUtils.attributionLog(monitorBehavior)
                
                // 记录日志 - 自动拉起阅读页
                val time = System.currentTimeMillis()
                EventReporter.reportAttributionLog(
                    "4、深链跳转", Initializer.deepLinkChannel, deepLink, 
                    time - Initializer.startTime, 0, time, Initializer.actionTypeLabel
                )
                
                val logBehavior = AttrLogBehavior("attribution_log")
                logBehavior.attributionStep = "4、深链跳转"
                logBehavior.clientSourceType = Initializer.deepLinkChannel
                logBehavior.url = deepLink
                logBehavior.clientAttributionTime = (time - Initializer.startTime).toInt()
                logBehavior.logTime = DateUtils2.formatMillisUtc(time)
                logBehavior.actionType = Initializer.actionTypeLabel
                BDBehaviorUtils.attributionLog(logBehavior)
            }
            
            // With isApp set, the same JSON fields as postReader go out on the
            // deeplinkGo2AudioPlayer event.
            if (isApp) {
                postAudioPlayer(bookId, bookSkuId, order, isPush, reporterBean, deepLink)
            } else {
                // App未启动前的逻辑
                val audioBookBundle = AudioBookBundle()
                // A cold start passes the book straight to the audio screen through this bundle.
                // The sku may stay null here, unlike the "" used for OpenBookEvent.
                audioBookBundle.bookId = bookId
                audioBookBundle.skuId = bookSkuId
                audioBookBundle.chapterNumber = order
                audioBookBundle.deepLink = deepLink
                // Push opens get level 8 and all others level 6, matching openReader.
                audioBookBundle.setLevelSource(if (isPush) LEVEL_SOURCE_PUSH else LEVEL_SOURCE_DEFAULT)
                BookNavigator.openAudioBook(context, audioBookBundle)
            }
        }
    }
    
    /**
     * 发送音频播放事件
     */
    private fun postAudioPlayer(
        bookId: String?, 
        bookSkuId: String?, 
        order: Int, 
        isPush: Boolean, 
        reporterBean: ReporterBean, 
        deepLink: String
    ) {
        try {
            // JSONObject.put with a null value removes the key, so a link without sku produces
            // JSON with no bookSkuId entry.
            val jsonObject = JSONObject()
            jsonObject.put(PARAM_BOOK_ID, bookId)
            jsonObject.put(PARAM_BOOK_SKU_ID, bookSkuId)
            jsonObject.put(PARAM_ORDER, order)
            jsonObject.put(PARAM_IS_PUSH, isPush)
            jsonObject.put(PARAM_FROM, reporterBean.getFrom())
            // The post time lets a receiver tell when the event was sent, in epoch milliseconds.
            jsonObject.put(PARAM_EVENT_POST_TIME, System.currentTimeMillis())
            jsonObject.put(PARAM_DEEP_LINK, deepLink)
            
            // Payload shape matches postReader exactly; only the event name differs.
            LiveEventBus.get("deeplinkGo2AudioPlayer", JSONObject::class.java).post(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    
    /**
     * 发送阅读器事件
     */
    private fun postReader(
        bookId: String?, 
        bookSkuId: String?, 
        order: Int, 
        isPush: Boolean, 
        reporterBean: ReporterBean, 
        deepLink: String
    ) {
        try {
            // Null ids or sku are dropped from the JSON by put, so receivers must handle a missing
            // bookSkuId.
            val jsonObject = JSONObject()
            jsonObject.put(PARAM_BOOK_ID, bookId)
            jsonObject.put(PARAM_BOOK_SKU_ID, bookSkuId)
            jsonObject.put(PARAM_ORDER, order)
            jsonObject.put(PARAM_IS_PUSH, isPush)
            jsonObject.put(PARAM_FROM, reporterBean.getFrom())
            jsonObject.put(PARAM_EVENT_POST_TIME, System.currentTimeMillis())
            jsonObject.put(PARAM_DEEP_LINK, deepLink)
            
            // Listeners for deeplinkGo2Reader receive a JSONObject and not the ReporterBean; only
            // its from value is copied in.
            LiveEventBus.get("deeplinkGo2Reader", JSONObject::class.java).post(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    
    /**
     * 发送书籍详情事件
     */
    private fun postBookDetail(bookId: String?, bookSkuId: String?) {
        try {
            // Carries fewer fields than the reader and audio payloads: there is no order, push
            // flag, source or link.
            val jsonObject = JSONObject()
            jsonObject.put(PARAM_BOOK_ID, bookId)
            jsonObject.put(PARAM_BOOK_SKU_ID, bookSkuId)
            jsonObject.put(PARAM_EVENT_POST_TIME, System.currentTimeMillis())
            
            LiveEventBus.get("deeplinkGo2BookDetail", JSONObject::class.java).post(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    
    /**
     * 记录深链分析日志
     */
    private fun logDeepLinkAnalysis(deepLink: String, bookId: String) {

        // Seconds since start, truncated the same way as in openReader, but placed in the third
        // numeric slot and in responseTime.
        val autoTime = (System.currentTimeMillis() - Initializer.startTime) / 1000L

        // 上报归因分析 - 深链
        EventReporter.reportAttributionAnalysis(
            VALUE_DEEP_LINK_SOURCE, INT_ZERO, autoTime.toInt(), INT_ZERO, INT_ZERO, INT_ZERO,
            Initializer.attributionSource, bookId, Initializer.deepLinkUrl
        )
        
        // Mirrors the EventReporter analysis call above, using clientMode deep_link.
        val behavior = AttrLogBehavior("attribution_analysis")
        behavior.clientMode = VALUE_DEEP_LINK_SOURCE
        behavior.responseTime = autoTime.toInt().toLong()
        behavior.clientSourceType = Initializer.attributionSource
        behavior.contentSkuId = bookId
        behavior.deepLinkSource = Initializer.deepLinkUrl
        BDBehaviorUtils.attributionLog(behavior)
        
        // 上报归因-链接监测（正常请求）- 深链
        EventReporter.reportAttributionLinkMonitorNoTimes(
            Initializer.attributionSource, 
            Initializer.deepLinkUrl, 
            deepLink, 
            VALUE_DEEP_LINK_SOURCE, 
            bookId, 
            VALUE_EMPTY
        )
        
        // Unlike the auto_reading monitor records, this one also sets contentSkuId to the book id.
        val monitorBehavior = AttrLogBehavior("attribution_link_monitor")
        monitorBehavior.clientSourceType = Initializer.attributionSource
        monitorBehavior.deepLinkSource = Initializer.deepLinkUrl
        monitorBehavior.url = deepLink
        monitorBehavior.clientMode = VALUE_DEEP_LINK_SOURCE
        monitorBehavior.contentSkuId = bookId
        BDBehaviorUtils.attributionLog(monitorBehavior)
    }
    
    /**
     * 记录深链跳转日志
     */
    private fun logDeepLinkStep(deepLink: String, bookId: String) {

        // The analysis part matches logDeepLinkAnalysis. The link monitor record is replaced by a
        // step log labelled STEP_DEEP_LINK_JUMP.
        val autoTime = (System.currentTimeMillis() - Initializer.startTime) / 1000L
        
        // 上报归因分析
        EventReporter.reportAttributionAnalysis(
            VALUE_DEEP_LINK_SOURCE, INT_ZERO, autoTime.toInt(), INT_ZERO, INT_ZERO, INT_ZERO,
            Initializer.attributionSource, bookId, Initializer.deepLinkUrl
        )
        
        val behavior = AttrLogBehavior("attribution_analysis")
        behavior.clientMode = VALUE_DEEP_LINK_SOURCE
        behavior.responseTime = autoTime.toInt().toLong()
        behavior.clientSourceType = Initializer.attributionSource
        behavior.contentSkuId = bookId
        behavior.deepLinkSource = Initializer.deepLinkUrl
        BDBehaviorUtils.attributionLog(behavior)
        
        // 记录日志
        val time = System.currentTimeMillis()
        // Same step label and millisecond timing as the log at the end of openReader's attribution
        // block.
        EventReporter.reportAttributionLog(
            STEP_DEEP_LINK_JUMP, Initializer.deepLinkChannel, deepLink,
            time - Initializer.startTime, 0, time, Initializer.actionTypeLabel
        )
        
        val logBehavior = AttrLogBehavior("attribution_log")
        logBehavior.attributionStep = STEP_DEEP_LINK_JUMP
        logBehavior.clientSourceType = Initializer.deepLinkChannel
        logBehavior.url = deepLink
        logBehavior.clientAttributionTime = (time - Initializer.startTime).toInt()
        logBehavior.logTime = DateUtils2.formatMillisUtc(time)
        logBehavior.actionType = Initializer.actionTypeLabel
        BDBehaviorUtils.attributionLog(logBehavior)
    }
    
    /**
     * 处理ID格式的深链 - 直接或简单的Id处理
     * @return Boolean 是否为ID格式并已处理
     */
    private fun handleIdFormatLink(
        deepLink: String, 
        context: Context, 
        isApp: Boolean, 
        isDeepLink: Boolean, 
        isPush: Boolean, 
        showLib: Boolean, 
        source: String?, 
        sourcePar: String?
    ): Boolean {
        // Any exception from matching, parsing or the reader handler is printed, and the method
        // then reports false.
        try {
            // Matches a digit from 6 to 9 followed by exactly 23 hex digits, 24 characters in all,
            // anywhere in the string.
            val pattern = Regex("[6-9][a-fA-F0-9]{23}")
            // find returns the first match. In a longer hex run the match starts at the first 6–9
            // digit that has 23 hex characters after it, and the rest is ignored.
            val matchResult = pattern.find(deepLink)
            
            if (matchResult != null) {
                val newDeepLink = "brirevik:///${PATH_READER}/${matchResult.value}"
                val uri = Uri.parse(newDeepLink)
                
                // 记录日志
                val time = System.currentTimeMillis()
                // The logged text holds both the original string and the rewritten link.
                EventReporter.reportAttributionLog(
                    STEP_ID_FORMAT_CONVERT, Initializer.deepLinkChannel, 
                    "原：${deepLink}，转：${newDeepLink}", 
                    time - Initializer.startTime, 0, time, Initializer.actionTypeLabel
                )
                
                val behavior = AttrLogBehavior("attribution_log")
                behavior.attributionStep = STEP_ID_FORMAT_CONVERT
                behavior.clientSourceType = Initializer.deepLinkChannel
                behavior.url = deepLink
                behavior.attributionInfo = "原：${deepLink}，转：${newDeepLink}"
                behavior.clientAttributionTime = (time - Initializer.startTime).toInt()
                behavior.logTime = DateUtils2.formatMillisUtc(time)
                behavior.actionType = Initializer.actionTypeLabel
                BDBehaviorUtils.attributionLog(behavior)
                
                // 处理深链
                handleReaderLink(context, uri, newDeepLink, isApp, isDeepLink, isPush, showLib, source, sourcePar)
                // true means a match was found and handed to the reader handler, whatever that
                // handler then did.
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        // Reached when nothing matched or an exception was thrown.
        return false
    }
    
    /**
     * 添加到书架 - brirevik:///addLibrary
     */
    private fun addLibrary(uri: Uri) {
        // Follows the same id resolution as handleCommentListLink: the path id first, then the id
        // and bookId query keys for a bare /addLibrary.
        var id = uri.lastPathSegment ?: return
        if (id == PATH_ADD_LIBRARY) id = uri.getQueryParameter(PARAM_ID) ?: uri.getQueryParameter(PARAM_BOOK_ID) ?: return
        val bookSkuId = uri.getQueryParameter(PARAM_SKU)
        
        // 跳转至加入书架
        if (id.isNotEmpty()) {
            // Only the two ids go out on go2AddLibrary; a missing sku is simply left out of the
            // JSON.
            try {
                val jsonObject = JSONObject()
                jsonObject.put(PARAM_BOOK_ID, id)
                jsonObject.put(PARAM_BOOK_SKU_ID, bookSkuId)
                
                LiveEventBus.get("go2AddLibrary", JSONObject::class.java).post(jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 打开深链 - 手动触发入口
     * @param context 上下文
     * @param deepLink 深链接
     */
    fun openDeepLink(context: Context, deepLink: String, channel: String? = "", originalChannel: String? = "") {
        // Manual calls set showLibrary, which opens books directly with source exposure and shows
        // a toast for unknown actions. They set isDeepLink false, so the SDK-ready gate never
        // drops them and no deep-link attribution is logged.
        handleDeepLink(context = context, deepLink = deepLink, isApp = false, isDeepLink = false, isPush = false, showLibrary = true, source = channel, sourcePar = originalChannel)
    }
    
    /**
     * 跳转到指定tab
     */
    private fun goToTab(context: Context, isApp: Boolean, event: String, tag: String) {
        // The main screen is opened before the tab event is posted.
        if (isApp) {
            MainActivity.openMain(context)
        } else {
            MainActivity.openMainFresh(context)
        }
        
        // Every caller passes the same string as both the event name and the payload.
        LiveEventBus.get(event, String::class.java).post(tag)
    }
    
    /**
     * 处理直接充值 - brirevik:///directRecharge
     */
    private fun handleDirectRecharge(uri: Uri) {
        try {
            // Uri.getQuery returns the decoded query, so a link such as ?a=1&b=2 is posted as the
            // whole text "a=1&b=2" for the receiver to parse.
            val data = uri.query
            // A link with no query posts nothing.
            if (data.isNullOrEmpty()) return
            
            // 携带参数并跳转至充值页面
            LiveEventBus.get("go2DirectRecharge", String::class.java).post(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * 处理充值页 - brirevik:///recharge
     */
    private fun handleRechargeLink(uri: Uri) {
        // Only the productType key is read; other query parameters are ignored.
        val data = uri.getQueryParameter(PARAM_PRODUCT_TYPE)
        
        // A missing, empty or literal "null" product type posts "recharge" instead, so the
        // go2Recharge event is sent in every case.
        if (!data.isNullOrEmpty() && data != VALUE_NULL) {
            LiveEventBus.get("go2Recharge", String::class.java).post(data)
        } else {
            LiveEventBus.get("go2Recharge", String::class.java).post(PATH_RECHARGE_LINK)
        }
    }
    
    /**
     * 处理不支持的深链接
     */
    private fun handleUnsupportedLink(context: Context, isApp: Boolean, showLibrary: Boolean) {
        // Manual calls only see a message and stay where they are, while link launches are sent to
        // the main screen.
        if (showLibrary) {
            Toaster.showShortMessage(context.getString(R.string.no_support_deeplink))
        } else {
            if (isApp) {
                MainActivity.openMain(context)
            } else {
                MainActivity.openMainFresh(context)
            }
        }
    }
    
    /**
     * 处理打开链接 - brirevik:///openLink, brirevik:///open_link
     */
    private fun handleOpenLink(context: Context, uri: Uri, deepLink: String, isApp: Boolean) {
        // The key picks which spelling to split the raw string on later; any path containing
        // open_link uses the underscore form.
        val path = uri.path
        var key = PATH_OPEN_LINK
        
        if (path != null && path.contains(PATH_OPEN_LINK_UNDERSCORE))
            key = PATH_OPEN_LINK_UNDERSCORE
        
        // With the path ending at the action name, the url query parameter is used. Otherwise the
        // last decoded path segment is taken as the url.
        var url = if (uri.lastPathSegment == PATH_OPEN_LINK || uri.lastPathSegment == PATH_OPEN_LINK_UNDERSCORE) {
            uri.getQueryParameter(PARAM_URL)
        } else {
            uri.lastPathSegment
        }

        var fromDeepLink = false
        if (url.isNullOrEmpty() || !AppUtils2.isHttpUrl(url)) {
            try {
                // Only the text between the first and second occurrence of the key followed by a
                // slash is kept; without that text the previous value stays.
                val linkPart = deepLink.split("$key/").getOrNull(1)
                if (linkPart != null) {
                    url = linkPart
                    fromDeepLink = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Only text cut from the raw string is decoded here; query and path values already came
        // back decoded from Uri.
        if (url != null && fromDeepLink) {
            url = UrlDecodeUtil.decodeUrl(url)!!
        }

        // Nothing is opened when no url can be found.
        if (url.isNullOrEmpty()) return
        
        // A running app forwards the url on go2OpenLink without the validity check used below.
        if (isApp) {
            LiveEventBus.get("go2OpenLink", String::class.java).post(url)
        } else {
            try {
                // Text that URLUtil does not accept as a URL is dropped without any message.
                if (URLUtil.isValidUrl(url)) {
                    val intent2 = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // NEW_TASK is needed because the context may not be an Activity, and starting
                    // an activity from such a context requires it.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent2)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    /**
     * 处理Web链接 - brirevik:///web
     */
    private fun handleWebLink(context: Context, uri: Uri, deepLink: String, isApp: Boolean) {
        // The hasHeader and transparent flags are read only when the path ends at web; a url
        // placed in the path keeps the defaults of header shown and bar not transparent.
        var url = uri.lastPathSegment
        var noTitle = false
        var translucentBar = false
        var fromDeepLink = false
        
        if (!url.isNullOrEmpty() && url == PATH_WEB) {
            url = uri.getQueryParameter(PARAM_URL)
            
            try {
                // getBooleanQueryParameter reads "false" or "0", ignoring case, as false and any
                // other present value as true. ?hasHeader=0 therefore sets noTitle, and a missing
                // key keeps the header.
                val isHasHeader = uri.getBooleanQueryParameter(PARAM_HAS_HEADER, true)
                noTitle = !isHasHeader
                translucentBar = uri.getBooleanQueryParameter(PARAM_TRANSPARENT, false)
            } catch (t: Throwable) {
                // 使用默认值
            }
        }

        // As in handleOpenLink, a value that AppUtils2.isHttpUrl rejects is replaced by the raw
        // text after web/, keeping any query it carries. Only the text between the first and
        // second web/ is kept.
        try {
            if (!AppUtils2.isHttpUrl(url)) {
                val split = deepLink.split("$PATH_WEB/")
                if (split.size > 1) {
                    url = split[1]
                    fromDeepLink = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // No url, whether from query, path or raw text, means nothing is opened.
        if (url.isNullOrEmpty()) return
        
        // Decoding applies only to text cut from the raw string, which Uri has not decoded.
        if (fromDeepLink) url = UrlDecodeUtil.decodeUrl(url)!!
        
        // noTitle and translucentBar travel in the event's visible and loaded fields when the app
        // is running.
        if (isApp) {
            val messageBean = WebEvent(url)
            messageBean.visible = noTitle
            messageBean.loaded = translucentBar
            LiveEventBus.get("go2webView", WebEvent::class.java).post(messageBean)
        } else {
            // A cold start opens the page screen directly, hiding the toolbar when hasHeader was
            // false.
            H5PayActivity.start(context = context,
                url = url,
                hideToolbar = noTitle,
                transparent = translucentBar)
        }
    }
}
