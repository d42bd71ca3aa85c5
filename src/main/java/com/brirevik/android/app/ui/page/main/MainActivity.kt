/*
 * Hosts the main screen: a bottom tab bar over a swipe-disabled pager of five pages, whose third
 * or second slot depends on whether the shorts tab is enabled, plus a full-screen splash
 * recommendation layer that can cover both at cold start. initView decides whether that layer is
 * shown, builds the pager and tabs, and records cold-start timings up to the first pre-draw.
 * loadData subscribes to many bus events that switch tabs, open pages, or replay deep links, and
 * it schedules staged background work plus a delayed, one-time reader jump. Several countdown
 * timers and flags shared through the companion object and the app initializer tie these steps to
 * onDestroy, which cancels or releases them.
 */
package com.brirevik.android.app.ui.page.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.URLUtil
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import ads.AdManager
import app.coldstart.ColdStartReporter
import app.coldstart.ColdStartTimeTracker
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.flyco.tablayout.widget.MsgView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.application.receive.MainReceiverObserver
import com.brirevik.android.app.common.util.AttributionReporter
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.common.util.DeepLinkUtil
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.StatusBarStyler
import com.brirevik.android.app.common.util.ThreadUtils
import com.brirevik.android.app.common.util.Utils
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.component.behavior.model.AttrLogBehavior
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.BindFbEmailRequestBean
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.model.SplashConfigResponseBean
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityMainBinding
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.EditDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.common.CommentErrorDialog
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.bookstore.search.SearchActivity
import com.brirevik.android.app.ui.page.comment.CommentDetailActivity
import com.brirevik.android.app.ui.page.comment.CommentListActivity
import com.brirevik.android.app.ui.page.genres.GenresActivity
import com.brirevik.android.app.ui.page.main.adapter.MainFragmentPagerAdapter
import com.brirevik.android.app.ui.page.main.viewmodel.MainViewModel
import com.brirevik.android.app.ui.page.me.inbox.InboxActivity
import com.brirevik.android.app.ui.page.rank.RankActivity
import com.brirevik.android.app.ui.page.splash.SplashConfigHelper
import com.brirevik.android.app.ui.page.taskcenter.TaskFragment
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.brirevik.android.app.ui.page.widget.WebViewPreloader
import dagger.hilt.android.AndroidEntryPoint
import app.analytics.event.OpenBookEvent
import app.analytics.event.WebEvent as WebPageEvent
import feature.ShortsFeature
import logging.Logger
import app.bookcopy.BookNavigator
import org.json.JSONException
import org.json.JSONObject
import app.pay.GooglePayManager
import app.cache.PrefsManager
import pagenav.showReachPop
import activity.stack.GooglePlayInnerAppHelper
import ui.tabs.MsgViewHelper
import com.flyco.tablayout.listener.CustomTabEntity as TabEntry
import app.toast.ToastUtils
import app.toast.Toaster
import topon.TopOnManager
import app.user.UserManager
import app.user.UserSession
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 应用首页，底部5个Tab
@Suppress("DEPRECATION")
@AndroidEntryPoint
class MainActivity :  Hilt_MainActivity<ActivityMainBinding, MainViewModel>() {
    // 委托类
    @Inject
    lateinit var mainDelegate: MainActivityDelegate

    // 注册一些观察者
    @Inject
    lateinit var mainReceiverObserver: MainReceiverObserver

    // GooglePay支付
    @Inject
    lateinit var mGooglePayManager: GooglePayManager

    // 预加载WebView
    @Inject
    lateinit var webViewPreloader: WebViewPreloader

    // sdk初始化和一些系统初始化
    @Inject
    lateinit var initializer: Initializer

    /**
     * Created in setupViewPager; stays null before that, so the fragment lookups below return null
     * and their callers skip their work.
     */
    private var pagerAdapter: MainFragmentPagerAdapter? = null

    /**
     * Synchronized lazy inflation, so the first access from any thread builds the binding once and
     * later reads share that instance.
     */
    override val binding: ActivityMainBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityMainBinding.inflate(layoutInflater)
    }

    override val viewModel: MainViewModel by viewModels()

    // 带短剧Tab时的图标
    private val selectedIconsShorts = intArrayOf(
        R.drawable.ic_bookstore_select,
        R.drawable.ic_shorts_select,
        R.drawable.ic_book_shelf_tab_select,
        R.drawable.ic_rewards_select,
        R.drawable.ic_me_select
    )

    /**
     * Each icon array is indexed by tab position and must keep the same length and order as the
     * matching title list built in initHomeMainTab.
     */
    private val unselectedIconsShorts = intArrayOf(
        R.drawable.ic_bookstore_unselect,
        R.drawable.ic_shorts_unselect,
        R.drawable.ic_book_shelf_tab_unselect,
        R.drawable.ic_rewards_unselect,
        R.drawable.ic_me_unselect
    )

    // 不带短剧Tab时的图标
    private val selectedIcons = intArrayOf(
        R.drawable.ic_bookstore_select,
        R.drawable.ic_book_shelf_tab_select,
        R.drawable.ic_rank_select,
        R.drawable.ic_rewards_select,
        R.drawable.ic_me_select
    )

    private val unselectedIcons = intArrayOf(
        R.drawable.ic_bookstore_unselect,
        R.drawable.ic_book_shelf_tab_unselect,
        R.drawable.ic_rank_unselect,
        R.drawable.ic_rewards_unselect,
        R.drawable.ic_me_unselect
    )

    /**
     * Filled only by initHomeMainTab; its size is the bound that selectTabByIndex checks, so it is
     * empty until the tabs are built.
     */
    private val tabItems = ArrayList<TabEntry>()

    /**
     * Set by startDeferredDeeplink and cancelled and cleared in onDestroy.
     */
    var deferredDeeplinkTimer: CountDownTimer? = null

    private var pullBookTimer: CountDownTimer? = null

    /**
     * Public so AppReadyWaitTimer can clear it once it delivers a link or runs out.
     */
    var sensorsDeeplinkTimer: CountDownTimer? = null

    /**
     * Read once when the activity is constructed; every tab index decision in this class uses this
     * snapshot rather than asking the feature again.
     */
    private val shortsTabEnabled = ShortsFeature.isEnabled()

    private var createdRealtime = 0L

    /**
     * Non-null only when a splash recommendation was loaded in initView; the delayed pull-book
     * check in loadData skips its work while this is set and leaves it to the splash close path.
     */
    private var splashConfig: SplashConfigResponseBean? = null

    private var callbackManager: CallbackManager? = null

    /**
     * Registered as a field initializer, because the activity result API requires registration
     * before the activity is started; the callback is empty, so the grant or denial result is not
     * acted on here.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    /**
     * 取出当前的Tab
     */
    fun getCurrentTab() = binding.homeMainTab.currentTab // 0~4

    /**
     * 返回当前fragment
     */
    fun getCurrentFragment() = pagerAdapter?.getFragment(binding.homeMainVp.currentItem)

    /**
     * 初始化底部tab
     */
    fun initHomeMainTab() {
        // Attaching the observer here means it follows this activity's lifecycle from the moment
        // the tabs are first built.
        addLifecycleObserver(mainReceiverObserver)
        // 定义标签名称和索引
        val titlesList = if (shortsTabEnabled) {
            arrayListOf(
                resources.getString(R.string.main_bottom_tab_book_store), // 书城
                getString(R.string.shorts), // 短剧
                getString(R.string.main_bottom_tab_book_shelf), // 书架
                resources.getString(R.string.main_bottom_tab_rewards), // 福利
                getString(R.string.main_bottom_tab_me) // 我的
            )
        } else {
            arrayListOf(
                resources.getString(R.string.main_bottom_tab_book_store), // 书城
                getString(R.string.main_bottom_tab_book_shelf), // 书架
                getString(R.string.ranking), // 榜单
                resources.getString(R.string.main_bottom_tab_rewards), // 福利
                getString(R.string.main_bottom_tab_me) // 我的
            )
        }

        // 创建标签
        for (index in titlesList.indices) {
            // Example: with shorts enabled, index 1 pairs the shorts title with the shorts icons;
            // without shorts, index 1 pairs the bookshelf title with the bookshelf icons.
            val title = titlesList[index]
            val selectedIcon = if (shortsTabEnabled) selectedIconsShorts[index] else selectedIcons[index]
            val unselectedIcon = if (shortsTabEnabled) unselectedIconsShorts[index] else unselectedIcons[index]
            // Appends without clearing, so calling this method a second time would double the tab
            // entries.
            tabItems.add(MainTabEntity(title, selectedIcon, unselectedIcon))
        }

        binding.apply {
            // 设置标签和事件监听
            homeMainTab.setTabData(tabItems)
            // The listener receives the binding and this activity so a tap can move the pager and
            // run the tab's side effects.
            homeMainTab.setOnTabSelectListener(MainTabSelectListener(this, this@MainActivity))
            // Only the task center tab is checked for a badge at build time; other positions are
            // updated by whoever calls updateTabBadge.
            updateTabBadge(getTaskCenterTabIndex())

            lifecycleScope.launch {
                // Each collector runs in its own child coroutine, so a collector that never
                // returns does not hold up the other; both stop when the lifecycle scope is
                // cancelled.
                launch {
                    collectHomeTab()
                }
                launch {
                    collectInboxTotal()
                }
            }
        }
    }

    /**
     * setup ViewPager
     */
    fun setupViewPager() {
        binding.apply {
            // 创建适配器实例
            pagerAdapter = MainFragmentPagerAdapter(this@MainActivity, shortsTabEnabled)
            // 设置 ViewPager 的适配器
            homeMainVp.adapter = pagerAdapter
            // Keeps up to two pages on each side of the current one alive, so nearby tabs do not
            // rebuild their fragments on every switch.
            homeMainVp.offscreenPageLimit = 2
            // Disable ViewPager's swipe gesture
            homeMainVp.isUserInputEnabled = false
        }
    }

    /**
     * 延迟刷新任务中心
     */
    fun scheduleRefreshTask() {
        // The 500 ms post lets a pending tab switch settle first; the fragment is refreshed only
        // if it exists, is added and is not detached at that moment, otherwise the refresh is
        // dropped.
        window.decorView.postDelayed({
            val taskFragment = pagerAdapter?.getFragment(getTaskCenterTabIndex()) as? TaskFragment
            if (taskFragment != null && taskFragment.isAdded && !taskFragment.isDetached) {
                taskFragment.taskCenterFragment?.refreshData()
            }
        }, 500)
    }

    /**
     * 首帧绘制完成后上报冷启动耗时统计
     */
    fun reportColdStartFirstFrame() {
        try {
            // The tracker's finished flag makes the first-frame report a one-time event per
            // process, even if this method is called again.
            if (ColdStartTimeTracker.isFinished()) return

            // 补充 T7 (首帧绘制完成)
            ColdStartTimeTracker.markTimestamp("T7_first_frame")

            // Measures from the activity create start mark to the first frame; the total below
            // instead measures from the tracker's attach point.
            val activityCreateCost = ColdStartTimeTracker.elapsedBetween("T4_activity_create_start", "T7_first_frame")
            ColdStartReporter.reportDuration("cold_start_first_frame", activityCreateCost)

            val totalCost = ColdStartTimeTracker.elapsedSinceAttach("T7_first_frame")
            ColdStartReporter.reportDuration("cold_start_total", totalCost)

            Logger.info(TAG, "🎨 首帧绘制完成: ${activityCreateCost}ms, 总耗时: ${totalCost}ms")

            ColdStartTimeTracker.finish()

        } catch (e: Exception) {
            // Any tracker failure is only logged, so timing problems never interrupt the first
            // draw.
            Logger.error(TAG, "ColdStartTracker onFirstFrameDrawn failed", e)
        }
    }

    /**
     * 获取 TaskFragment 的可达性配置
     * @param fragment 当前 Fragment
     * @return Pair(resourceType, location)
     */
    fun getTaskFragmentReachInfo(fragment: Fragment?): Pair<Int, String> {
        // A null or non-task fragment falls through to the default pair with a warning log.
        val taskFragment = (fragment as? TaskFragment)

        // Example: a TaskFragment in task center mode yields (4, "TaskFragment_TaskCenter"); in
        // the other mode it yields (6, "TaskFragment_VipCenter").
        return if (taskFragment != null) {
            if (taskFragment.isTaskCenterMode()) {
                Pair(4, "TaskFragment_TaskCenter")  // 任务中心
            } else {
                Pair(6, "TaskFragment_VipCenter")   // 会员中心
            }
        } else {
            Log.w(TAG, "getTaskFragmentReachInfo: Fragment类型不匹配，使用默认配置")
            Pair(4, "TaskFragment_Default")
        }
    }

    fun navigateAfterSplash() {
        // Tab exposure for position 0 is reported only after the daily bonus request calls back.
        MyApp.instance.myAppViewModel.getDailyBonusOnSplash {
            reportTabExposure(0)
        }
    }

    /**
     * Fixed at 3 in both tab layouts, because the rewards tab is fourth in both title lists.
     */
    fun getTaskCenterTabIndex() = 3

    /**
     * The JvmName keeps the property getter from clashing on the JVM with getTaskCenterTabIndex,
     * which already has that signature.
     */
    @get:JvmName("taskCenterTabIndexValue")
    val taskCenterTabIndex: Int
        get() = getTaskCenterTabIndex()

    /**
     * Shows the tab at index as if it had been tapped: the bar, the pager and the tab's reports.
     */
    fun selectTabByIndex(index: Int) {
        // Indices outside the built tabs are ignored; before initHomeMainTab runs, every index is
        // ignored because the list is empty.
        if (index < 0 || index >= tabItems.size) return
        // Setting the bar's current tab alone does not run tap handling, so a fresh listener is
        // invoked directly to move the pager and run the tab's reports.
        binding.homeMainTab.currentTab = index
        MainTabSelectListener(binding, this).onTabSelect(index)
    }

    /**
     * 申请push权限
     */
    fun requestNotificationPermission() {
        // Runtime notification permission exists only from API 33; on older versions nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val isGranted =
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)

            val permissionLauncher = notificationPermissionLauncher
            // Asks only when not granted and no rationale is due; after the user has denied once,
            // the rationale check returns true and this method stops asking.
            if (isGranted != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            ) {
                // 请求权限
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * 获取钻石和金币
     */
    fun getWalletBalance() {
        // Fire-and-forget; the balance request is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            MyApp.instance.myAppViewModel.asyncGetWalletBalance()
        }
    }

    fun selectBookshelfTab() {
        binding.apply {
            // 根据是否启用短剧功能调整书架tab的位置
            val bookshelfTabIndex = if (shortsTabEnabled) 2 else 1
            // Bar and pager are set separately because setting the bar's current tab does not move
            // the pager.
            homeMainTab.currentTab = bookshelfTabIndex
            homeMainVp.setCurrentItem(bookshelfTabIndex, false) // 跳转时无动画
            StatusBarStyler.applyDarkStatusBar(this@MainActivity)
        }
    }

    fun selectBookstoreTab() {
        binding.apply {
            homeMainTab.currentTab = 0
            homeMainVp.setCurrentItem(0, false) // 跳转时无动画
            StatusBarStyler.applyDarkStatusBar(this@MainActivity)
        }
    }

    /**
     * 直接切换到"我的"页
     */
    fun selectMeTab() {
        binding.apply {
            // Index 4 is the last tab in both layouts.
            homeMainTab.currentTab = 4
            homeMainVp.setCurrentItem(4, false) // 跳转时无动画
            StatusBarStyler.applyDarkStatusBar(this@MainActivity)
        }
    }

    /**
     * 直接切换到"短剧"页
     */
    fun selectShortsTab() {
        // Without the shorts tab there is no shorts page, so the request falls back to the
        // bookstore.
        if (shortsTabEnabled) {
            binding.apply {
                homeMainTab.currentTab = 1
                homeMainVp.setCurrentItem(1, false)
                StatusBarStyler.applyDarkStatusBar(this@MainActivity)
            }
        } else {
            selectBookstoreTab()
        }
    }

    /**
     * goType defaults to an empty string; the bus handler passes "深链".
     */
    fun selectTaskCenterTab(goType: String? = "") {
        binding.apply {
            homeMainTab.currentTab = getTaskCenterTabIndex()
            homeMainVp.setCurrentItem(getTaskCenterTabIndex(), false) // 跳转时无动画
            // The task center is the only tab selected here with the light status bar style; the
            // others use the dark style.
            StatusBarStyler.applyLightStatusBar(this@MainActivity)
            // 通知任务中心Fragment跳转
            val fragmentTask = pagerAdapter?.getFragment(getTaskCenterTabIndex()) as? TaskFragment
            // If the task fragment has not been created yet, the lookup is null and goType is
            // dropped.
            fragmentTask?.handleGoType(goType)
        }
    }

    /**
     * 使用ViewTreeObserver监听页面第一次预绘制（首帧完成）
     */
    fun onFirstPreDraw() {
        // Registered on the decor view's tree observer so the callback runs just before the first
        // frame is drawn.
        window.decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // 只执行一次，执行完后移除监听器
                window.decorView.viewTreeObserver.removeOnPreDrawListener(this)

                reportColdStartFirstFrame()

                return true // 返回true表示继续正常绘制
            }
        })
    }

    /**
     * 处理来自 Intent 的目标 Tab 跳转
     */
    fun handleTargetTabIntent(intent: Intent?) {
        // Values other than the two known tab keys change nothing but are still removed.
        intent?.getStringExtra(EXTRA_TARGET_TAB)?.let { targetTab ->
            when (targetTab) {
                TAB_BOOKSTORE -> selectBookstoreTab()
                TAB_SHORTS -> selectShortsTab()
            }
            // 清除 Extra，避免重复处理
            intent.removeExtra(EXTRA_TARGET_TAB)
        }
    }

    fun showSplashRecommend(config: SplashConfigResponseBean) {
        // The view's close callback receives whether a book was opened, hides the layer and then
        // runs the post-splash flow.
        binding.splashRecommendView.bind(config, true) { openBook ->
            hideSplashRecommend(openBook)
            navigateAfterSplash()
        }
    }

    fun hideSplashRecommend(openBook: Boolean) {
        // The visibility guard makes repeat calls no-ops, so only the first close triggers the
        // pull-book check and the config refresh.
        if (binding.splashRecommendView.visibility != View.VISIBLE) return
        try {
            binding.splashRecommendView.visibility = View.GONE
            if (!openBook) {
                // When the user opened a book from the splash, the cold-start book pull is
                // skipped.
                triggerReaderPullBookAfterSplash()
            }
            MyApp.instance.myAppViewModel.getSplashConfig() // 开屏关闭后重新请求开屏配置
        } catch (ex: Exception) {
            // If the close steps throw, the layer is still forced hidden so it cannot stay over
            // the tabs.
            ex.printStackTrace()
            binding.splashRecommendView.visibility = View.GONE
        }
    }

    /**
     * 音频播放页深链
     */
    fun handleAudioPlayerDeeplink(data: JSONObject) {
        // Defaults hold when keys are missing or parsing fails: chapter order 1, no push flag,
        // empty ids and link.
        var postTime: Long = 0
        var bookId: String = ""
        var bookSkuId: String = ""
        var order: Int = 1
        var isPush: Boolean = false
        var deepLinkUrl: String = ""
        try {
            //audio_book_detial: {bookId, bookSkuId, order,eventPostTime},
            postTime = data.optLong("eventPostTime")
            val lastPostTime = PrefsManager.getLong("deeplink_2_reader_event_post_time")
            // Deduplication uses the same preference key as the reader handler, so an event time
            // already stored by either handler makes both skip it; the early return also skips the
            // attribution logs and the navigation.
            if (lastPostTime == postTime) {
                return
            }
            PrefsManager.putValue("deeplink_2_reader_event_post_time", postTime)
            bookId = if (data.has("bookId")) data.getString("bookId") else ""
            bookSkuId = if (data.has("bookSkuId")) data.getString("bookSkuId") else ""
            if (data.has("order")) order = data.getInt("order")
            if (data.has("isPush")) isPush = data.getBoolean("isPush")
            if (data.has("deepLink")) deepLinkUrl = data.getString("deepLink")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val nowEventPostTime = System.currentTimeMillis()
        val deeplinkChannel = Initializer.deepLinkChannel
        // Elapsed time since the initializer's start time; the same difference is recomputed below
        // and narrowed to Int for the second logger.
        val fromDeeplinkTime = nowEventPostTime - Initializer.startTime
        val actionType = Initializer.actionTypeLabel

        EventReporter.reportAttributionLog(
            "5、收到深链",
            deeplinkChannel,
            deepLinkUrl,
            fromDeeplinkTime,
            0,
            nowEventPostTime,
            actionType
        )
        BDBehaviorUtils.attributionLog(
            AttrLogBehavior("attribution_log").apply {
                attributionStep = "5、收到深链"
                clientSourceType = Initializer.deepLinkChannel
                url = deepLinkUrl
                clientAttributionTime = (System.currentTimeMillis() - Initializer.startTime).toInt()
                logTime = DateUtils2.formatMillisUtc(System.currentTimeMillis())
                this.actionType = actionType
            }
        )

        // Example: an event with isPush true gives levelSource 8, otherwise 6.
        val playerBundle = AudioBookBundle().apply {
            this.bookId = bookId
            this.skuId = bookSkuId
            this.chapterNumber = order
            this.deepLink= deepLinkUrl
            this.levelSource = if (isPush) 8 else 6 // 8:push
        }
        BookNavigator.openAudioPlayer(this, playerBundle)
    }

    /**
     * 书籍详情页
     */
    fun handleBookDetailDeeplinkInstance(data: JSONObject) {
        try {
            //book_detail: { bookId, bookSkuId eventPostTime}
            val postTime = data.optLong("eventPostTime")
            val lastPostTime = PrefsManager.getLong("deeplink_2_detail_event_post_time")
            if (lastPostTime == postTime) {
                // 防止相同 event_post_time 的事件重复跳转
                return
            }
            PrefsManager.putValue("deeplink_2_detail_event_post_time", postTime)
            val bookId = if (data.has("bookId")) data.getString("bookId") else ""
            val bookSkuId = if (data.has("bookSkuId")) data.getString("bookSkuId") else ""
            // Records where the book came from before the detail page opens.
            BehaviorBookSource.addAndPutBookSource(
                bookId ?: "",
                bookSkuId,
                -1,
                false,
                false,
                "recommend",
                "站外推书",
                "深链"
            )
            val detailBundle = BookDetailBundle().apply {
                this.bookId = bookId
                this.skuId = bookSkuId
            }
            // Any JSONException aborts the whole handler, so no detail page opens for malformed
            // data.
            BookDetailActivity.start(this, detailBundle, "recommend")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 阅读页
     */
    fun handleReaderDeeplinkInstance(data: JSONObject) {
        var postTime: Long = 0
        var bookId: String = ""
        var bookSkuId: String = ""
        var order: Int = 1
        var isPush: Boolean = false
        var deepLinkUrl: String = ""
        try {
            //reader: { bookId, bookSkuId, order,eventPostTime }
            postTime = data.optLong("eventPostTime")
            // Same dedupe key as the audio handler; see there.
            val lastPostTime = PrefsManager.getLong("deeplink_2_reader_event_post_time")
            if (lastPostTime == postTime) {
                return
            }
            PrefsManager.putValue("deeplink_2_reader_event_post_time", postTime)
            bookId = if (data.has("bookId")) data.getString("bookId") else ""
            bookSkuId = if (data.has("bookSkuId")) data.getString("bookSkuId") else ""
            order = if (data.has("order")) data.getInt("order") else 1
            // The inner catch lets a malformed push flag or link keep the ids and order already
            // read; a failure in the outer block still falls through to logging and opening the
            // reader with whatever was read so far.
            try {
                if (data.has("isPush")) isPush = data.getBoolean("isPush")
                if (data.has("deepLink")) deepLinkUrl = data.getString("deepLink")
            }  catch (e: JSONException) {
                e.printStackTrace()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val nowEventPostTime = System.currentTimeMillis()
        val deeplinkChannel = Initializer.deepLinkChannel
        val fromDeeplinkTime = nowEventPostTime - Initializer.startTime
        val actionType = Initializer.actionTypeLabel

        EventReporter.reportAttributionLog(
            "5、收到深链",
            deeplinkChannel,
            deepLinkUrl,
            fromDeeplinkTime,
            0,
            nowEventPostTime,
            actionType
        )
        BDBehaviorUtils.attributionLog(
            AttrLogBehavior("attribution_log").apply {
                attributionStep = "5、收到深链"
                clientSourceType = Initializer.deepLinkChannel
                url = deepLinkUrl
                clientAttributionTime = (System.currentTimeMillis() - Initializer.startTime).toInt()
                logTime = DateUtils2.formatMillisUtc(System.currentTimeMillis())
                this.actionType = actionType
            }
        )

        // 跳转阅读页
        val openBookEvent = OpenBookEvent(bookId, bookSkuId).apply {
            chapterIndex = order
            referrer = deepLinkUrl
            // Example: a push link sets durationSeconds to 8, any other link to 6; pullReaderBook
            // uses 7.
            durationSeconds = if (isPush) 8 else 6
            initialized = true
        }
        BookNavigator.openReader(this, openBookEvent)
    }


    /**
     * 评论通知
     */
    fun handleCommentDeeplinkInstance(data: JSONObject) {
        try {
            //comment_detail: { bookId, commendId }
            val targetCommentId = if (data.has("commendId")) data.getString("commendId") else ""
            val targetBookId = if (data.has("bookId")) data.getString("bookId") else null

            val targetComment = CommentListBean().apply {
                this.id = targetCommentId
            }
            // The same book id is passed as both the book and the book SKU, and the book is shown
            // only when that id is non-blank.
            CommentDetailActivity.startActivity(
                context = this@MainActivity,
                bookId = targetBookId ?: "",
                bookSkuId = targetBookId ?: "",
                commentListBean = targetComment,
                clickLocation = "互动通知",
                showBook = !targetBookId.isNullOrBlank()
            )
            return
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        // The initializer's flag makes the attribution start, flush and referrer report run once
        // per process, even if this activity is recreated.
        if (!Initializer.firstLaunchDone) {
            Logger.info("CustomAttribution","YJAttribution init main.")
            // 初始化自定义归因
            AttributionReporter.startCustomAttribution()

            // 上报归因流程日志
            AttributionReporter.flushAttributionLogs()

            // 延迟上报 referrer 信息
            ThreadUtils.postToMainThreadDelayed({
                // The pending deep link is read when the 200 ms post fires, not when it is
                // scheduled.
                val referrer = Initializer.pendingDeepLink
                if (referrer != null) {
                    AttributionReporter.reportAttribution(UserSession.getUserId(), 9, referrer, "")
                }
            }, 200)

            Initializer.firstLaunchDone = true
        }


        //检查是否是语言切换重启
        val isLanguageRestart = intent?.getBooleanExtra(EXTRA_IS_LANGUAGE_RESTART, false) ?: false

        // A language restart skips the splash layer entirely and runs the post-splash flow at
        // once.
        if (isLanguageRestart) {
            // 语言切换重启: 直接跳过开屏推荐
            binding.splashRecommendView.visibility = View.GONE
            Logger.info(TAG, "语言切换重启: 跳过开屏推荐逻辑")
            navigateAfterSplash()
            //重新请求一次开屏配置
            MyApp.instance.myAppViewModel.getSplashConfig()

        } else {
            // 正常启动: 检查是否需要显示开屏推荐
            splashConfig = SplashConfigHelper.loadSplashConfig()

            // With a splash config, the post-splash flow waits for the splash close callback
            // instead of running here.
            if (splashConfig != null) {
                Logger.info(TAG, "冷启动: 检测到需要显示开屏推荐")
                binding.splashRecommendView.visibility = View.VISIBLE
                showSplashRecommend(splashConfig!!)

                //设置开屏推荐标识
                try {
                   ColdStartTimeTracker.setOpenScreenRecommended(true)
                   Logger.info(TAG, "冷启动: 已设置开屏推荐标识")
                } catch (ex: Throwable) {
                   Logger.error(TAG, "ColdStartTracker setHasOpenScreen failed", ex)
                }
           } else {
                // 不需要显示开屏推荐
                binding.splashRecommendView.visibility = View.GONE
                Logger.info(TAG, "冷启动: 不需要显示开屏推荐")
                navigateAfterSplash()
            }
        }

        // The pager adapter is created before the tab bar, so tab callbacks that look up fragments
        // find the adapter in place.
        setupViewPager()
        initHomeMainTab()

        // The discovery page view is recorded once at create time, alongside the pager setup.
        BehaviorLocalManager.singleton().pageView("发现页", isClear = false)
        BDBehaviorUtils.pageExposure(PageBehavior().apply { parameterName = "发现页" })
        // 请求push权限(POST_NOTIFICATIONS)
        requestNotificationPermission()
        try {
            // Pairs with the start mark set in onCreate before super.onCreate; a missing mark only
            // leads to a logged exception.
            ColdStartTimeTracker.markTimestamp("T4_activity_create_end")
            val activityCreateCost = ColdStartTimeTracker.elapsedBetween("T4_activity_create_start", "T4_activity_create_end")
            ColdStartReporter.reportDuration("cold_start_activity_create", activityCreateCost)
        } catch (ex: Exception) {
            Logger.error(TAG, "ColdStartReporter reportStage failed", ex)
        }

        // 监听首帧绘制
        onFirstPreDraw()
    }

    override fun loadData() {
        // Intent handling runs first, so a widget or target-tab intent is acted on before the bus
        // subscriptions start.
        handleWidgetIntent(intent)

        // 处理 Intent 中的目标 Tab 跳转
        handleTargetTabIntent(intent)

        //监听是否需要跳转到书架
        LiveEventBus.get("go2Bookshelf", String::class.java).observe(this) {
            selectBookshelfTab()
        }
        //监听是否需要跳转到书城
        LiveEventBus.get("go2Bookstore", String::class.java).observe(this) {
            selectBookstoreTab()
        }
        //监听是否需要跳转到任务中心
        LiveEventBus.get("go2TaskCenter", String::class.java).observe(this) {
            selectTaskCenterTab("深链")
        }
        //监听是否需要跳转到我的
        LiveEventBus.get("go2Me", String::class.java).observeSticky(this) {
            // Sticky observers also receive the last value posted before they subscribed; the
            // plain observers here see only values posted afterwards.
            selectMeTab()
        }
        //监听是否需要跳转到搜索页
        LiveEventBus.get("go2Search", String::class.java).observe(this) {
            SearchActivity.start(this, "书架")
        }
        //监听是否需要跳转到消息通知
        LiveEventBus.get("go2InboxNotifications", String::class.java).observeSticky(this) {
            InboxActivity.start(this, tabIndex = 0)
        }
        //监听是否需要跳转到消息评论
        LiveEventBus.get("go2InboxComments", String::class.java).observeSticky(this) {
            InboxActivity.start(this, tabIndex = 1)
        }

        // 请求通知权限
        LiveEventBus.get("go2NotifySetting", String::class.java).observe(this) {
            requestNotificationPermission()
        }
        // 监听是否需要通过 Facebook 收集用户email
        LiveEventBus.get("go2fbEmailCollection", String::class.java).observe(this) {
            loginWithFacebook()
        }
        //监听是否需要弹出兑换码弹窗
        LiveEventBus.get("go2RedeemCode", String::class.java).observe(this) {
            val dialog = EditDialog()
            // On success the dialog closes, a toast is shown and the wallet balance is refetched.
            dialog.setConfirmListener { dialogInterface, _ ->
                viewModel.startExchangeCode(dialog.inputText) {
                    dialogInterface.dismiss()
                    Toaster.show(dialog.getString(R.string.exchange_code_success))
                    getWalletBalance()
                }
            }
            dialog.showInActivity(this)
        }

        //监听是否需要跳转到评论列表
        LiveEventBus.get("go2CommentList", String::class.java).observeSticky(this) {
            // A null payload opens nothing.
            if (it != null) {
                CommentListActivity.start(this, it, "深链书评")
            }
        }

        //监听是否阅读页跳转
        LiveEventBus.get("deeplinkGo2Reader", JSONObject::class.java).observeSticky(this) {
            // Sticky delivery can replay an earlier deep link to a new instance; the event-time
            // dedupe inside the handlers is what keeps a replay from opening the page twice.
            handleReaderDeeplinkInstance(it)
        }

        //监听是否音频页跳转
        LiveEventBus.get("deeplinkGo2AudioPlayer", JSONObject::class.java).observeSticky(this) {
            handleAudioPlayerDeeplink(it)
        }

        //监听是否内部跳转到书详情页
        LiveEventBus.get("deeplinkGo2BookDetail", JSONObject::class.java).observeSticky(this) {
            handleBookDetailDeeplinkInstance(it)
        }


        //跳转 H5 页面
        LiveEventBus.get("go2webView", WebPageEvent::class.java).observeSticky(this) { webEvent ->
            try {
                // An empty url is ignored; the event's visible and loaded fields map to the
                // hideToolbar and transparent options as written.
                if (!TextUtils.isEmpty(webEvent.url)) {
                    H5PayActivity.start(
                        this,
                        webEvent.url,
                        hideToolbar = webEvent.visible,
                        transparent = webEvent.loaded
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //监听是否外部跳转到链接
        LiveEventBus.get("go2OpenLink", String::class.java).observeSticky(this) {
            try {
                // Only non-empty strings that the platform's URL check accepts are opened; a
                // failure such as no app to handle the link is caught and printed.
                if (!TextUtils.isEmpty(it) && URLUtil.isValidUrl(it)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //监听是否需要跳转到充值页
        LiveEventBus.get("go2Recharge", String::class.java).observeSticky(this) {
            // An empty recharge url shows an error dialog whose retry listener receives the event
            // payload.
            val rechargeUrl = MyApp.instance.myAppViewModel.getReaderUrl(1)
            if (!TextUtils.isEmpty(rechargeUrl)) {
                H5PayActivity.start(this, rechargeUrl, hideToolbar = true)
            } else {
                runCatching {
                    val dialog = CommentErrorDialog(this)
                    dialog.setDialogListener(RechargeRetryListener(it, this))
                    dialog.show()
                }.exceptionOrNull()?.printStackTrace()
            }
        }

        // 监听是否需要直接跳转到充值页
        LiveEventBus.get("go2DirectRecharge", String::class.java).observeSticky(this) {
            val directRechargeUrl = MyApp.instance.myAppViewModel.getDirectRechargeUrl()
            if (!TextUtils.isEmpty(directRechargeUrl)) {
                // The event payload is appended straight after the base url, so it must already be
                // in the form that url expects.
                H5PayActivity.start(this, directRechargeUrl + it, hideToolbar = true)
            } else {
                runCatching {
                    val dialog = CommentErrorDialog(this)
                    dialog.setDialogListener(DirectRechargeRetryListener(this, it))
                    dialog.show()
                }.exceptionOrNull()?.printStackTrace()
            }
        }

        //跳转应用内好评
        LiveEventBus.get("go2GoodReview", String::class.java).observeSticky(this) {
            // When no review info is cached, a request is started and the review flow is launched
            // immediately after it, without waiting for it to finish.
            if (GooglePlayInnerAppHelper.reviewInfo == null) GooglePlayInnerAppHelper.requestReview()
            GooglePlayInnerAppHelper.launchInnerReview(this)
        }

        //跳转榜单页
        LiveEventBus.get("go2Rank", String::class.java).observeSticky(this) {
            RankActivity.startWithSource(this, "", false, it)
        }

        //跳转分类页
        LiveEventBus.get("go2Genres", String::class.java).observeSticky(this) {
            GenresActivity.startWithSource(this, it)
        }

        // 监听是否需要跳转到评论详情页面
        //comment_detail: { bookId, commendId }
        LiveEventBus.get("go2Comment", JSONObject::class.java).observeSticky(this) {
            handleCommentDeeplinkInstance(it)
        }

        //添加图书到书架
        LiveEventBus.get("go2AddLibrary", JSONObject::class.java).observeSticky(this) {
            try {
                var bookId = ""
                if (it.has("bookId")) {
                    bookId = it.getString("bookId")
                }
                val bookSkuId = if (it.has("bookSkuId")) it.getString("bookSkuId") else null
                // A missing or empty bookId adds nothing; the success toast is shown right after
                // the add call is made, without waiting for its result.
                if (!TextUtils.isEmpty(bookId)) {
                    viewModel.addBookToShelf(bookId, bookSkuId)
                    Toaster.show(getString(R.string.added_successfully))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // 延迟监听推送深链，并检查是否需要冷启拉书
        window.decorView.postDelayed({
            // Push deep links are subscribed only after the one-second delay.
            LiveEventBus.get("sensors_push_deeplink", String::class.java).observeSticky(this) {
                handleSensorsDeeplink(it)
            }
            // With a splash visible, the pull-book decision moves to hideSplashRecommend.
            if (splashConfig == null) {
                if (!Initializer.sdkReady && !Initializer.deepLinkHandled) {
                    val reachs = Initializer.reachPopResponse?.reachs
                    // A reach entry with resourceType 4 blocks the cold-start pull.
                    if (!reachs.isNullOrEmpty() && reachs.any { it.resourceType == 4 }) {
                        Logger.info(TAG, "handlerReaderPullBook: 检测到 App 更新弹窗 (resourceType=4)，跳过阅读拉书逻辑")
                        return@postDelayed
                    }
                    val elapsed = System.currentTimeMillis() - Initializer.startTime
                    // The pull waits until at least two seconds since the initializer's start
                    // time: example, elapsed 1400 ms reposts after 600 ms, and both flags are
                    // checked again before pulling.
                    if (elapsed >= 2000L) {
                        Logger.info(TAG, "handlerReaderPullBook 1")
                        pullReaderBook()
                    } else {
                        window.decorView.postDelayed({
                            if (!Initializer.sdkReady && !Initializer.deepLinkHandled) {
                                pullReaderBook()
                                Logger.info(TAG, "handlerReaderPullBook 2")
                            }
                        }, 2000 - elapsed)
                    }
                }
            } else {
                Logger.info(TAG, "handlerReaderPullBook: 检测到开屏显示，等待开屏关闭后再判断是否触发拉书")
            }
        }, 1000)

        //监听是否需要销毁预加载的webview
        LiveEventBus.get("destroy_pre_webview", Int::class.java).observe(this) {
            runCatching {
                // Destroy failures are swallowed by runCatching.
                webViewPreloader?.destroy()
            }
        }
        UserManager.getInstance().loggedInData?.let { loggedInData ->
            runCatching {
                // Every logged-in emission reloads the AB config and refetches retention, payment
                // board, user info and the user's books.
                loggedInData.observe(this) { isLoggedIn ->
                    // 登录后重新加载ab配置属性
                    if (isLoggedIn) {
                        initializer.loadAbTestConfig()
                        val myAppViewModel = MyApp.instance.myAppViewModel
                        myAppViewModel.getRechargeRetention()
                        myAppViewModel.getPaymentBoardEnable()
                        myAppViewModel.getUserInfo()
                        BehaviorBookSource.collectUserBook()
                    }
                }
            }.exceptionOrNull()?.printStackTrace()
        }
        addLifecycleObserver(mainDelegate)
        // The billing connection is made only for a non-empty product list, and again on every
        // later non-empty emission.
        viewModel.products.observe(this) { list ->
            if (!list.isNullOrEmpty()) {
                runCatching {
                    mGooglePayManager.connect(PayProductListener(list, this))
                }.exceptionOrNull()?.printStackTrace()
            }
        }
        lifecycleScope.launch {
            // A new user starts the deferred deep link timer once; the flag is then cleared so
            // later launches take the login branch instead.
            if (PrefsManager.getBoolean("is_new_user")) {
                startDeferredDeeplink()
                PrefsManager.putValue("is_new_user", false)
            } else if (UserSession.isLogin()){
                //登录后，重新拉取挽留弹框内容
                MyApp.instance.myAppViewModel.getRechargeRetention()
            }

            // The staged delays add up: behavior report at about 2 s, payment board and timbre
            // list at about 3 s, and the WebView preload idle handler queued at about 6 s; all
            // stop if the lifecycle scope is cancelled.
            delay(2000)
            //用户行为上报
            BehaviorOnlineManager.singleton().reportCollectInfoEvents()

            // 空闲时加载play内购item
            ThreadUtils.addIdleHandler2 {
                Logger.info(TAG, "Idle run get google product id list.")
                viewModel.getGoogleProductIdList()
                false  // 移除 IdleHandler，只执行一次
            }

            //空闲时，获取每日奖励
            if (Initializer.isFirstLaunch && UserManager.getInstance().isLoggedIn()) {
                ThreadUtils.addIdleHandler2 {
                    Logger.info(TAG, "Idle run get daily bonus.")
                    MyApp.instance.myAppViewModel.getDailyBonus()
                    false  // 移除 IdleHandler，只执行一次
                }
            }

            delay(1000)

            MyApp.instance.myAppViewModel.getPaymentBoardEnable()
            MyApp.instance.myAppViewModel.getTimbreList()

            delay(3000)
            //触发h5提前渲染
            ThreadUtils.addIdleHandler2 {
                runCatching {
                    Logger.info(TAG, "Idle run get webview preloader init.")
                    val readUrl: String = MyApp.instance.myAppViewModel.getReaderUrl(0)
                    val prepareUrl = PrefsManager.getString2("prepare_url")
                    // Preloads only a non-empty reader url that differs from the one stored last
                    // time; the url is stored before preloading, so the same url is not preloaded
                    // again on later launches.
                    if (!TextUtils.isEmpty(readUrl) && readUrl != prepareUrl) {
                        webViewPreloader.init(MyApp.instance)
                        Logger.info(TAG, "Idle run preload webview.")
                        PrefsManager.putValue("prepare_url", readUrl)
                        webViewPreloader.preload(readUrl)
                    }
                }.exceptionOrNull()?.printStackTrace()
                false  // 移除 IdleHandler，只执行一次
            }

        }

        viewModel.bindResult.observe(this) {
            // Null results are ignored; false shows a failure toast and logs the error to both
            // behavior loggers.
            it?.let {
                if (it) {
                    ToastUtils.showAppToast(getString(R.string.binding_successful))
                } else {
                    ToastUtils.showAppToast(getString(R.string.binding_failed))
                    BehaviorLocalManager.singleton().appError("interface false", "FacebookException")
                    BDBehaviorUtils.appError(
                        AppErrorBehavior(
                            errorType = "FacebookException",
                            errorReason = "interface false"
                        )
                    )
                }
            }
        }

        // The callback manager must also receive onActivityResult (forwarded below) for the login
        // result to reach this callback.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val accessToken = result.accessToken
                // The Graph request asks only for id and email; getString throws when a field is
                // missing, which sends control to the catch block.
                val request = GraphRequest.newMeRequest(accessToken) { jsonObject, _ ->
                    var userId = ""
                    var email = ""
                    try {
                        if (jsonObject != null) {
                            userId = jsonObject.getString("id") ?: ""
                        }
                        if (jsonObject != null) {
                            email = jsonObject.getString("email") ?: ""
                        }
                        val bindFbEmailReq = BindFbEmailRequestBean().apply {
                            this.fbUserId = userId
                            this.fbEmail = email
                            this.source = "深链"
                        }
                        viewModel.bindFbEmail(bindFbEmailReq)
                    } catch (e: JSONException) {
                        BehaviorLocalManager.singleton().appError(e.toString(), "FacebookException")
                        BDBehaviorUtils.appError(
                            AppErrorBehavior(
                                errorType = "FacebookException",
                                errorReason = e.toString()
                            )
                        )
                        // 已拿到用户id时仍然绑定
                        if (!TextUtils.isEmpty(userId)) {
                            val bindFbEmailReq = BindFbEmailRequestBean().apply {
                                this.fbUserId = userId
                                this.fbEmail = email
                                this.source = "深链"
                            }
                            viewModel.bindFbEmail(bindFbEmailReq)
                        } else {
                            Utils.runOnUiThread {
                                ToastUtils.showAppToast(getString(R.string.binding_failed))
                            }
                        }
                    }
                }
                val parameter = Bundle()
                // Field list for the Graph "me" request, matching the two keys read in the
                // callback.
                parameter.putString("fields", "id,email")
                request.parameters = parameter
                request.executeAsync()
            }

            override fun onCancel() {
                BehaviorLocalManager.singleton().appError("user cancel", "FacebookException")
                BDBehaviorUtils.appError(
                    AppErrorBehavior(
                        errorType = "FacebookException",
                        errorReason = "user cancel"
                    )
                )
                Utils.runOnUiThread {
                    ToastUtils.showAppToast(getString(R.string.binding_failed))
                }
            }

            override fun onError(error: FacebookException) {
                BehaviorLocalManager.singleton().appError(error.toString(), "FacebookException")
                BDBehaviorUtils.appError(
                    AppErrorBehavior(
                        errorType = "FacebookException",
                        errorReason = error.toString()
                    )
                )
                Utils.runOnUiThread {
                    ToastUtils.showAppToast(getString(R.string.binding_failed))
                }
            }
        })
    }

    fun handleWidgetIntent(intent: Intent?) {
        lifecycleScope.launch {
            // Runs in the lifecycle scope, so widget handling is cancelled if the activity is
            // destroyed first.
            processWidgetIntent(intent)
        }
    }

    fun startDeferredDeeplink() {
        val sharedPref = getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE)
        // The timer is kept so onDestroy can cancel it.
        deferredDeeplinkTimer = GoogleDeepLinkTimer(sharedPref, this).also { it.start() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        createdRealtime = SystemClock.elapsedRealtime()
        try {
            // Marked before super.onCreate, so the create cost measured in initView includes the
            // base class's own create work.
            ColdStartTimeTracker.markTimestamp("T4_activity_create_start")
        } catch (e: Exception) {
            Logger.error(TAG, "ColdStartTracker recordTimePoint failed", e)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the login SDK, which needs them to complete the Facebook login flow.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // 开屏推荐显示时先关闭开屏推荐
        if (binding.splashRecommendView.visibility == View.VISIBLE) {
            // With the splash layer up, back only dismisses it.
            binding.splashRecommendView.dismiss()
            return
        }
        // Otherwise back sends the whole task to the background instead of finishing this
        // activity.
        moveTaskToBack(true)
    }

    /**
     * 销毁延迟任务引用，防止内存泄漏
     */
    override fun onDestroy() {
        //关闭开屏推荐
        if (binding.splashRecommendView.visibility == View.VISIBLE) {
            binding.splashRecommendView.visibility = View.GONE
        }

        // Each timer is cancelled and nulled so no tick runs against a destroyed activity.
        deferredDeeplinkTimer?.apply {
            cancel()
            deferredDeeplinkTimer = null
        }

        // 取消拉书任务
        pullBookTimer?.apply {
            cancel()
            pullBookTimer = null
        }
        // Released after it has been hidden above.
        binding.splashRecommendView.release()

        //谷歌支付销毁
        mGooglePayManager.destroy()

        // Exactly one ad backend is released, chosen by the initializer's platform status.
        if (Initializer.isTopOnPlatformStatus()) {
            TopOnManager.instance.destroy()
        } else {
            AdManager.instance.release()
        }

        // 停止深链定时任务
        sensorsDeeplinkTimer?.apply {
            cancel()
            sensorsDeeplinkTimer = null
        }
        // The suppress flag is one-shot: it keeps audio playing through this one destroy and is
        // then reset, so the next destroy releases the player.
        if (!suppressAudioStop) {
            AudioBookManager.getInstance().release()
        } else {
            // 消费一次
            suppressAudioStop = false
        }
        super.onDestroy()
    }

    /**
     * 处理推送深链，应用不在前台时等待后再处理
     */
    private fun handleSensorsDeeplink(deepLinkUrl: String?) {
        // Foreground links are handled at once as push links; in the background they wait for up
        // to three seconds on the timer.
        if (MyApp.isForeground.not()) {
            sensorsDeeplinkTimer = AppReadyWaitTimer(this@MainActivity, deepLinkUrl).also { it.start() }
        } else {
            DeepLinkUtil.handleDeepLink(this@MainActivity, deepLinkUrl, true, isPush = true)
        }
    }

    /**
     * Counts down three seconds with one-second ticks and holds the activity weakly, so a pending
     * timer does not keep a destroyed activity alive.
     */
    private class AppReadyWaitTimer(
        activity: MainActivity,
        private val deepLinkUrl: String?
    ) : CountDownTimer(3 * 1000, 1000L) {

        // 弱引用，防止内存泄漏
        private val activityRef = WeakReference(activity)

        override fun onTick(millisUntilFinished: Long) {
            // On the first tick where the app is in the foreground, the link is handled, the timer
            // cancels itself and the activity's reference is cleared.
            activityRef.get()?.let { activity ->
                if (MyApp.isForeground) {
                    DeepLinkUtil.handleDeepLink(activity, deepLinkUrl)
                    cancel()
                    activity.sensorsDeeplinkTimer = null
                }
            }
        }

        override fun onFinish() {
            // If the app never came to the foreground, the link is dropped and only the reference
            // is cleared.
            activityRef.get()?.sensorsDeeplinkTimer = null
        }
    }

    // 更新Tab红点
    fun updateTabBadge(position: Int) {
        val msgView: MsgView? = binding.homeMainTab.getMsgView(position)
        // Position 4 reads the inbox unread count; every other position reads the two reward
        // flags.
        val isMainRed = MyApp.instance.myAppViewModel.getInboxMessageTotal2().totalUnreadCount > 0
        val isTabRed = MyApp.instance.myAppViewModel.isRewardFlagEnabled() || MyApp.instance.myAppViewModel.isRewardFlagSet()
        // Example: position 3 with a reward flag set shows the dot; position 4 with zero unread
        // hides it.
        if ((position == 4 && isMainRed) || (position != 4 && isTabRed)) {
            binding.homeMainTab.showDot(position)
            // The dot is shifted by the given margins and resized to 8 dp when a message view
            // exists for that position.
            binding.homeMainTab.setMsgMargin(position, -14.0f, 2.0f)
            // 配置角标样式
            msgView?.let {
                MsgViewHelper.setSize(
                    it,
                    AppUtils2.dp2px(8F)
                )
                it.setBackgroundColor(Color.parseColor("#FF433C"))
            }
        } else {
            hideTabBadge(position)
        }
    }

    // 隐藏Tab红点
    fun hideTabBadge(position: Int) {
        binding.homeMainTab.hideMsg(position)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent makes later intent reads in this activity see it instead of the
        // launch intent.
        setIntent(intent)
        // 处理快捷指令 Intent
        handleWidgetIntent(intent)

        // 处理目标 Tab 跳转
        handleTargetTabIntent(intent)
    }

    // Facebook 登录，获取邮箱
    private fun loginWithFacebook() {
        // The result comes back through the callback registered in loadData.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
    }

    /**
     * 上报对应Tab的可达性
     * @param position Tab位置 (0=书城, 1=短剧/书架, 2=书架/榜单, 3=任务中心, 4=我的)
     */
    fun reportTabExposure(position: Int) {
        // Nothing is reported when the default-disabled check is true.
        if (AppUtils2.isDisabledByDefault()) return

        // 获取ViewPager Adapter中的fragment实例
        val fragment = pagerAdapter?.getFragment(position)
        // A page whose fragment is not created yet gets no report.
        if (fragment != null) {
            // 根据Tab位置确定resourceType和location
            val (resourceType, location) = when (position) {
                // Example: position 2 with shorts enabled yields (2, "BookshelfFragment"), without
                // shorts (3, "RankFragment").
                0 -> Pair(1, "BookstoreFragment")  // 书城
                1 -> if (shortsTabEnabled) {
                    Pair(3, "ShortsFragment")      // 短剧
                } else {
                    Pair(2, "BookshelfFragment")   // 书架
                }
                2 -> if (shortsTabEnabled) {
                    Pair(2, "BookshelfFragment")   // 书架
                } else {
                    Pair(3, "RankFragment")        // 榜单
                }
                // The task tab's pair depends on the fragment's current mode.
                3 -> getTaskFragmentReachInfo(fragment)    // 任务中心
                4 -> Pair(5, "MeFragment")          // 我的
                else -> return // 未定义的tab，直接返回
            }

            // 执行可达配置验证和上报
            fragment.showReachPop(position, resourceType, location)
        }
    }

    /**
     * 开屏关闭后触发拉书
     * 检查是否执行过Push或归因拉书，如果没有，则执行
     */
    fun triggerReaderPullBookAfterSplash() {
        // 检查是否执行过Push或归因拉书
        if (Initializer.sdkReady || Initializer.deepLinkHandled) {
            // Same flag and reach checks as the delayed path in loadData, but without the
            // two-second wait.
            Logger.info(TAG, "triggerReaderPullBookAfterSplash: 已执行过 Push 或归因 deeplink，跳过拉书")
            return
        }

        // 检测到 App 更新弹窗
        val reachs = Initializer.reachPopResponse?.reachs
        if (!reachs.isNullOrEmpty() && reachs.any { it.resourceType == 4 }) {
            Logger.info(TAG, "triggerReaderPullBookAfterSplash: 检测到 App 更新弹窗 (resourceType=4)，跳过阅读拉书逻辑")
            return
        }

        // 执行拉书
        Logger.info(TAG, "triggerReaderPullBookAfterSplash: 开屏关闭后触发冷启动拉书")
        pullReaderBook()
    }

    /**
     * 冷启拉书：直接跳转到阅读器页面
     */
    fun pullReaderBook() {
        // An empty stored id opens nothing.
        val bookId = PrefsManager.getStringWithDefault("reader_pull_book", "") ?: ""
        if (!TextUtils.isEmpty(bookId)) {
            // The SKU comes from the local database and may be null when the book is not stored
            // there.
            val bookEntity = BookDataSource.instance.findBookById(bookId)
            BehaviorBookSource.verifyDbAndPutBookSource(
                bookId,
                bookEntity?.bookSkuId,
                1,
                "recommend",
                "冷启拉书"
            )
            // The reader is opened with an empty SKU.
            val openBookEvent = OpenBookEvent(bookId, "").apply {
                durationSeconds = 7 // 来源：冷启拉书
            }
            BookNavigator.openReader(this@MainActivity, openBookEvent)
        }
    }

    /**
     * Holds the intent extra keys, process-wide flags and static entry points for starting or
     * driving the activity.
     */
    companion object {
        const val TAG = "MainActivity"
        const val TAB_BOOKSTORE = "tab_bookstore"
        const val EXTRA_IS_LANGUAGE_RESTART = "extra_is_language_restart"
        const val TAB_SHORTS = "tab_shorts"
        const val EXTRA_TARGET_TAB = "extra_target_tab"
        /**
         * Set through setSuppressAudioStop and read and reset by onDestroy.
         */
        private var suppressAudioStop: Boolean = false

        @JvmStatic
        fun startMainActivity(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // Only NEW_TASK is set, so it can be started from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        @JvmStatic
        fun startMainActivityNoFlags(context: Context) {
            // No flags are set, so the caller's context must be an activity.
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * 以指定目标 Tab 启动 MainActivity
         * @param context 上下文
         * @param targetTab 目标 Tab 标识，可选值：[TAB_BOOKSTORE], [TAB_SHORTS]
         */
        @JvmStatic
        fun startMainActivityWithTab(context: Context, targetTab: String) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(EXTRA_TARGET_TAB, targetTab)
            // With CLEAR_TOP and SINGLE_TOP, a running instance receives the intent in
            // onNewIntent, and its target tab is handled there.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }

        /** 销毁时是否保留音频播放 */
        /** Set by the language page so that the next MainActivity start is treated as a restart. */
        @Volatile
        private var restartPending: Boolean = false

        /**
         * Brings the main screen to the front, closing the pages above it; from a context that is
         * no activity it starts a new task.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // Same reuse behavior as above; the NEW_TASK flag is added only when the context is
            // not an activity, which the platform requires for such starts.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // A pending restart flag becomes the language-restart extra that initView reads to
            // skip the splash layer.
            consumeRestartPending(intent)
            context.startActivity(intent)
        }

        /** The app is running: back to the existing main screen. */
        @JvmStatic
        fun openMain(context: Context) = start(context)

        /** The app is not running yet: a main screen in a task of its own. */
        @JvmStatic
        fun openMainFresh(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // CLEAR_TASK removes any existing task before the new main screen starts, so initView
            // runs in a fresh instance.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            consumeRestartPending(intent)
            context.startActivity(intent)
        }

        /**
         * Backs a volatile flag, so a value written on one thread is seen by the next start on
         * another.
         */
        @JvmStatic
        fun setRestartPending(pending: Boolean) {
            restartPending = pending
        }

        private fun consumeRestartPending(intent: Intent) {
            // Consumed on the first start after it is set, so only that one intent carries the
            // restart extra.
            if (restartPending) {
                restartPending = false
                intent.putExtra(EXTRA_IS_LANGUAGE_RESTART, true)
            }
        }

        /**
         * Reports the shorts snapshot taken when that activity was constructed.
         */
        @JvmStatic
        fun shortcutVisible(activity: MainActivity): Boolean = activity.shortsTabEnabled

        /**
         * Static wrapper that runs the delayed task-center refresh on the given activity.
         */
        @JvmStatic
        fun scheduleRefreshTaskFragment(activity: MainActivity) = activity.scheduleRefreshTask()

        /**
         * Same bounds check and tap emulation as the instance method.
         */
        @JvmStatic
        fun selectTabByIndex(activity: MainActivity, index: Int) = activity.selectTabByIndex(index)

        @JvmStatic
        fun isSuppressAudioStop(): Boolean = suppressAudioStop

        /** 设置销毁时是否保留音频播放，由 onDestroy 消费一次 */
        @JvmStatic
        fun setSuppressAudioStop(value: Boolean) {
            // Not read until the next onDestroy, which resets it after one use.
            suppressAudioStop = value
        }
    }
}
