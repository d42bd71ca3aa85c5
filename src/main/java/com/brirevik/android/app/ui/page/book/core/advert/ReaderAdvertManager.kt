/*
 * Coordinates the reader's advertising for one book activity. It keeps at most one bottom view and
 * one insert (center) view, creates or removes them from ReaderAdConfig, and hands insert views to
 * AdvertCoreManager to load. Status wrappers from ReaderAdvertViewModel go to
 * handleInsertAdvertWrapper. That handler may preload the insert view, reset the reading position
 * through AdvertMomentManager and move the activity a page. setupAdvert always sets the position
 * before building views. forceClearAdvertResources tears down views, containers, shared ad
 * singletons and entity queues, each step in its own try block so one failure does not skip the
 * rest.
 */
package com.brirevik.android.app.ui.page.book.core.advert

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.bookcopy.ReaderAdConfig
import com.brirevik.android.app.ad.max.BannerAdManager as BottomAdManager
import com.brirevik.android.app.ad.NativeAdManager
import app.ads.AdPageParams
import advert.AdvertCoreManager
import advert.AdvertMomentManager
import advert2.AdvertEntityManager
import app.adinfo.AdvertInfo
import app.advert.TDAdvertWrapper
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertPosition
import com.brirevik.android.app.ui.page.book.core.advert.view.BaseAdvertView
import com.brirevik.android.app.ui.page.book.core.advert.view.BottomAdvertView
import com.brirevik.android.app.ui.page.book.core.advert.view.InsertAdvertView
import com.brirevik.android.app.ui.page.book.core.advert.viewmodel.ReaderAdvertViewModel
import com.brirevik.android.app.ui.page.book.manager.BookManager
import logging.Logger
import dagger.hilt.android.qualifiers.ActivityContext
import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject

/**
 * One instance per activity scope. The injected fields are set after the constructor runs, so they
 * cannot be used in initialisers; only the constructor parameters can.
 */
@ActivityScoped
class ReaderAdvertManager @Inject constructor(
    @ActivityContext private val context: Context,
    val advertReaderViewModel: ReaderAdvertViewModel
) : BaseLifecycleObserver() {
    private val logTag = "AdvertReaderManager"
    @Inject
    lateinit var manager: BookManager

    /**
     * This cast runs at construction, so injecting the manager into any activity other than
     * BookActivity throws ClassCastException.
     */
    private val activity: BookActivity = context as BookActivity

    @Inject
    lateinit var momentManager: AdvertMomentManager
    
    @Inject
    lateinit var advertCoreManager: AdvertCoreManager

    /**
     * Holds at most one view per AdvertPosition: BOTTOM from initBottomAdvert and CENTER from
     * initInsertAdvert. The pause, resume and night-mode passes reach only the views stored here.
     */
    private val advertViews: MutableMap<AdvertPosition, BaseAdvertView> = mutableMapOf()

    /**
     * The same instance as the CENTER entry while insert ads are enabled. A null value here is
     * what makes ensureInsertAdvertView build a new one.
     */
    var insertAdvertView: InsertAdvertView? = null


    fun bindViewModel() {
        // The observer is tied to the activity's lifecycle, so wrappers stop arriving once the
        // activity is destroyed.
        advertReaderViewModel.stateLiveData.observe(activity) { wrapper: TDAdvertWrapper -> this.handleInsertAdvertWrapper(this, wrapper) }
        
        // 设置momentManager对ReaderAdvertManager的引用
        momentManager.bindReaderAdvertManager(this)
        
        // 设置AdvertCoreManager对ReaderAdvertManager的引用
        advertCoreManager.bindReaderAdvertManager(this)
    }

    /**
     * LiveData.value must be set on the main thread. initAdvert posts 10003 here when insert ads
     * are turned off.
     */
    private fun setCenterState(state: Int) {
        advertReaderViewModel.bannerLiveData.value = AdvertInfo(state)
    }

    /**
     * Bottom-ad status codes seen in this class are 10001 (created), 10003 (disabled) and 10005
     * (set from prepareAdvertView).
     */
    private fun setBottomState(state: Int) {
        advertReaderViewModel.rewardLiveData.value = AdvertInfo(state)
    }

    private fun handleInsertAdvertWrapper(
        readerSectionListener: ReaderAdvertManager,
        wrapper: TDAdvertWrapper
    ) {
        // The logger tag is read from the passed manager, which is always this instance at the
        // only call site.
        val TAG = readerSectionListener.logTag
        Logger.debug(TAG, "Advert insert advert wrapper: $wrapper")
        try {
            // Only status codes 2 and 3 are handled; any other code is logged and ignored.
            if (wrapper.statusCode == 2 || wrapper.statusCode == 3) {
                // Example: statusCode 2 with count 2 runs handleAdvertShow, then calls
                // incrementCount because 2 > 1, then navigates. With count 3 nothing is shown, but
                // status 2 still increments and navigates.
                if (wrapper.adView!!.count <= 2) {
                    readerSectionListener.handleAdvertShow(wrapper.adView!!)
                }
                if(wrapper.statusCode == 2) {
                    if(wrapper.adView!!.count > 1) {
                        wrapper.adView!!.incrementCount()
                    }
                    // isNextDirection chooses between onBookLoaded and turnToPreviousPage.
                    // enableNextDirection then runs whichever branch was taken.
                    if (wrapper.isNextDirection) {
                        readerSectionListener.activity.onBookLoaded()
                    } else {
                        readerSectionListener.activity.turnToPreviousPage()
                    }
                    wrapper.enableNextDirection()
                }
            }
        } catch (e: Throwable) {
            // Every throwable is caught here, including a null adView hitting !!, so a bad wrapper
            // cannot crash the LiveData observer.
            e.printStackTrace()
        }
    }

    private fun handleAdvertShow(adParams: AdPageParams) {
        // Preloading comes first, so the next insert view is loading before the position is moved.
        refreshInsertAdvert()
        resetPositionAfterShow(adParams)
    }

    /**
     * Creates the insert view when none exists, then asks it to preload.
     */
    fun refreshInsertAdvert() {
        val advertView = ensureInsertAdvertView()
        advertView?.preloadAd()
    }

    private fun resetPositionAfterShow(adParams: AdPageParams) {
        // The chapter comes from BookManager, not from adParams.chapterNumber; the ad's chapter is
        // only logged.
        val currentChapter: Int = manager.getChapterNumber()
        // Example: with isOutOfBounds true and isForwardOutOfBounds false, and nonLockedPageCount
        // 12, the target is page 12. Forward overflow gives page 1. Otherwise adParams.pageNumber
        // is used unchanged.
        val targetPosition = if (adParams.isOutOfBounds) {
            if (adParams.isForwardOutOfBounds) 1 else manager.nonLockedPageCount
        } else {
            adParams.pageNumber
        }
        Logger.debug(logTag, 
            "resetAfterAdvertShow: 广告展示后统一重置位置 - " +
            "广告参数章节 ${adParams.chapterNumber}，当前章节 $currentChapter，" +
            "广告参数页码 ${adParams.pageNumber}，实际用户位置 $targetPosition，超出边界 ${adParams.isOutOfBounds}"
        )
        // The third argument is always true from this path.
        momentManager.resetPosition(currentChapter, targetPosition, true)
    }


    private fun initAdvert() {
        Logger.debug(logTag, "initAdvert: 开始初始化广告")
        // Config is read on every call, so a setting change takes effect on the next setupAdvert.
        if (ReaderAdConfig.isBottomAdvertEnabled()) {
            initBottomAdvert()
        } else {
            Logger.debug(logTag, "initAdvert: close广告")
            // When disabled, the bottom view is destroyed and unmapped whether or not it existed;
            // only the status post is repeated.
            setBottomState(10003)
            advertViews[AdvertPosition.BOTTOM]?.onDestroy()
            advertViews.remove(AdvertPosition.BOTTOM)
        }
        if (ReaderAdConfig.isInsertAdvertEnabled()) {
            initInsertAdvert()
        } else if (insertAdvertView != null) {
            Logger.debug(logTag, "initAdvert: close广告")
            setCenterState(10003)
            advertViews[AdvertPosition.CENTER]?.onDestroy()
            advertViews.remove(AdvertPosition.CENTER)
            insertAdvertView = null
        }
        Logger.debug(logTag, "initAdvert: 广告初始化完成")
    }

    private fun initBottomAdvert() {
        try {
            // Stops repeated setupAdvert calls from stacking a second bottom view in the
            // container.
            if (advertViews.containsKey(AdvertPosition.BOTTOM)) {
                Logger.debug(logTag, "initBottomAdvert: 底部广告已经初始化")
                return
            }
            val bottomAdvertView = BottomAdvertView(context)
            bottomAdvertView.id = View.generateViewId()
            advertViews[AdvertPosition.BOTTOM] = bottomAdvertView
            activity.binding.bottomAdvert.addView(bottomAdvertView)
            // 10001 is posted only after the view is attached to the activity's bottomAdvert
            // container.
            setBottomState(10001)
            Logger.debug(logTag, "initBottomAdvert: 底部广告初始化成功")
        } catch (e: Exception) {
            Logger.error(logTag, "initBottomAdvert: 底部广告初始化失败", e)
        }
    }

    private fun initInsertAdvert() {
        if (insertAdvertView == null) {
            // The logo variant is requested here; the fallback in ensureInsertAdvertView asks for
            // it without the logo.
            insertAdvertView = obtainInsertAdvert(true)
            // Storing the view in the CENTER slot lets pause, resume and night-mode changes reach
            // it.
            advertViews[AdvertPosition.CENTER] = insertAdvertView!!
        }
    }

    private fun obtainInsertAdvert(needLogo: Boolean = false): InsertAdvertView {
        // Whether a new or reused view comes back depends on AdvertCoreManager.
        return advertCoreManager.obtainInsertAdvertView(needLogo)
    }

    /**
     * 初始化阅读位置后初始化广告
     * @param fromStart 为 true 时从第 1 页开始
     */
    fun setupAdvert(fromStart: Boolean = false) {
        // With fromStart the position starts at page 1, otherwise at manager.pageSectionCount. The
        // position is set before initAdvert builds any views.
        momentManager.setupPosition(if (fromStart) 1 else manager.pageSectionCount, fromStart)
        initAdvert()
    }

    /**
     * 强制清理所有广告资源
     * @param caller 调用来源标识，用于日志
     */
    fun forceClearAdvertResources(caller: String = "unknown") {
        try {
            Logger.debug(logTag, "$caller: 开始执行强制广告资源清理")
            
            // 1. 清理广告视图
            destroyAllAdvertViews()
            
            // 2. 强制清理BannerAdManager
            try {
                Logger.debug(logTag, "$caller: 强制清理BannerAdManager")
                // These singletons are shared beyond this activity and are torn down even if
                // destroying the views above failed.
                BottomAdManager.getInstance().destroy()
            } catch (e: Exception) {
                Logger.error(logTag, "$caller: 清理BannerAdManager异常", e)
            }
            
            // 3. 清理NativeAdManager
            try {
                Logger.debug(logTag, "$caller: 清理NativeAdManager")
                NativeAdManager.getInstance().cleanup()
            } catch (e: Exception) {
                Logger.error(logTag, "$caller: 清理NativeAdManager异常", e)
            }
            
            // 4. 清理广告容器
            try {
                Logger.debug(logTag, "$caller: 清理广告容器")
                // The safe cast and null chain make this step a no-op when the binding or
                // container is absent.
                val bookActivity = context as? BookActivity
                bookActivity?.binding?.bottomAdvert?.let { container ->
                    container.removeAllViews()
                }
            } catch (e: Exception) {
                Logger.error(logTag, "$caller: 清理广告容器异常", e)
            }
            
            // 5. 清理AdvertEntityManager队列
            clearAdvertQueues()
            
            Logger.debug(logTag, "$caller: 强制广告资源清理完成")
        } catch (e: Exception) {
            Logger.error(logTag, "$caller: 强制清理广告资源时发生异常", e)
        }
    }

    /**
     * adParams is not used; every caller gets the single shared insert view.
     */
    fun findInsertAdvertView(adParams: AdPageParams?): InsertAdvertView {
        return ensureInsertAdvertView()
    }

    fun loadAdvert(adParams: AdPageParams) {
        val advertView = findInsertAdvertView(adParams)
        advertCoreManager.loadAdvert(adParams, advertView)
    }

    fun prepareAdvertView(adParams: AdPageParams): View {
        val advertView = findInsertAdvertView(adParams)
        val parent = advertView.parent
        // A View can have only one parent. Detaching it first lets the caller add it to a new page
        // container without addView throwing IllegalStateException.
        if (parent != null && parent is ViewGroup) {
            parent.removeView(advertView)
        }

        // Pages with count 1 that are not ad pages skip loading. Example: count 1 on an ad page
        // posts 10005, calls onAdvertShow if the interval exceeds 2, then loads. Count 2 on a
        // normal page loads with no other effect. Count 3 on a normal page also just loads.
        if (adParams.isAdPage || adParams.count != 1) {
            if(adParams.count == 1) {
                setBottomState(10005)
            }
            if(adParams.count != 1 && adParams.count <= 2) {

            } else if(adParams.isAdPage) {
                if(ReaderAdConfig.getInsertAdvertInterval() > 2) {
                    // onAdvertShow only logs; the position reset happens in
                    // handleInsertAdvertWrapper.
                    onAdvertShow()
                }
            }
            advertCoreManager.loadAdvert(adParams, advertView)
        }

        return advertView

    }

    /**
     * 广告页展示通知，位置重置由状态回调统一处理
     */
    fun onAdvertShow() {
        Logger.debug(logTag, "advertShow: 广告页展示，由状态回调统一处理重置")
    }

    fun releaseAdvertViews() {
        // Calls onNightModeChange on every mapped view; nothing is released or removed from the
        // map.
        for (entry in advertViews.entries) {
            val advertView: BaseAdvertView = entry.value
            advertView.onNightModeChange()
        }
    }

    

    /**
     * 获取插页广告视图，不存在时先初始化
     */
    fun ensureInsertAdvertView(): InsertAdvertView {
        // After this call the field holds the CENTER view, so the fallback after ?: runs only if
        // that field is still null.
        if (insertAdvertView == null) {
            initInsertAdvert()
        }
        return insertAdvertView ?: obtainInsertAdvert(false)
    }

    /**
     * 清理广告实体管理器的广告队列
     */
    private fun clearAdvertQueues() {
        try {
            Logger.debug(logTag, "清理广告实体管理器队列")
            val adMaxManager = AdvertEntityManager.getInstance()

            // 清理各个位置的广告队列
            val positions = listOf("BOTTOM", "CENTER", "TOP")
            for (position in positions) {
                try {
                    adMaxManager.clearAdvertQueue(position)
                    Logger.debug(logTag, "清理广告队列完成: $position")
                } catch (e: Exception) {
                    Logger.error(logTag, "清理广告队列异常: $position", e)
                }
            }

            // 清理过期广告
            try {
                // Expired adverts are cleaned even when some queue clears failed.
                adMaxManager.cleanupExpiredAdverts()
                Logger.debug(logTag, "清理过期广告完成")
            } catch (e: Exception) {
                Logger.error(logTag, "清理过期广告异常", e)
            }
        } catch (e: Exception) {
            Logger.error(logTag, "清理广告实体管理器队列异常", e)
        }
    }

    /**
     * 销毁所有广告视图
     */
    fun destroyAllAdvertViews() {
        try {
            Logger.debug(logTag, "开始清理所有广告视图")
            
            if (advertViews != null) {
                for ((position, advertView) in advertViews!!) {
                    try {
                        Logger.debug(logTag, "销毁广告视图: $position")
                        advertView.onDestroy()
                    } catch (e: Exception) {
                        Logger.error(logTag, "销毁广告视图异常: $position", e)
                    }
                }
            }
            // The map is emptied after the destroy pass, so later pause and resume calls find no
            // views.
            advertViews.clear()
            
            // Destroyed separately because the field may hold a view that is no longer in the map.
            // Nulling the field afterwards makes the next ensureInsertAdvertView build a fresh
            // one.
            insertAdvertView?.let { advertView ->
                try {
                    Logger.debug(logTag, "销毁插页广告视图")
                    advertView.onDestroy()
                } catch (e: Exception) {
                    Logger.error(logTag, "销毁插页广告视图异常", e)
                }
            }
            insertAdvertView = null
            
            Logger.debug(logTag, "所有广告视图清理完成")
        } catch (e: Exception) {
            Logger.error(logTag, "清理广告视图时发生异常", e)
        }
    }

    override fun onDestroy() {
        // The superclass callback runs before the teardown.
        super.onDestroy()
        Logger.debug(logTag, "开始销毁 ReaderAdvertManager")
        
        // 强制清理所有广告资源
        forceClearAdvertResources("onDestroy")
        
        Logger.debug(logTag, "ReaderAdvertManager 销毁完成")
    }

    override fun onPause() {
        super.onPause()
        Logger.debug(logTag, "onPause: 广告管理器暂停")
        // 暂停所有广告视图
        advertViews.values.forEach { adView ->
            try {
                adView.onPause()
            } catch (e: Exception) {
                Logger.error(logTag, "广告视图onPause异常", e)
            }
        }
        
        // 关键：onPause时检查Activity状态，如果正在结束则立即清理
        if ((context as? BookActivity)?.isFinishing == true) {
            Logger.debug(logTag, "Activity正在结束，执行预清理")
            forceClearAdvertResources("onPause")
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(logTag, "onResume: 广告管理器恢复")
        // 恢复所有广告视图
        advertViews.values.forEach { adView ->
            adView.onResume()
        }
    }


    override fun onStop() {
        super.onStop()
        handleStop()
    }

    /**
     * 处理Activity停止事件，检查是否需要清理广告资源
     */
    fun handleStop() {
        Logger.debug(logTag, "handleActivityStop: 广告管理器停止")
        
        // 检查Activity是否正在结束
        if ((context as? BookActivity)?.isFinishing == true) {
            Logger.debug(logTag, "Activity正在结束，执行Stop清理")
            forceClearAdvertResources("onStop")
        }
    }

    // ---- the reader's calls ----

    fun loadAdvert() {
        // This overload takes no parameters and always restarts the position at page 1.
        setupAdvert(true)
    }

    fun refreshAdvert() {
        refreshInsertAdvert()
    }

    /** The ad places are worked out again (after a chapter change, when forced). */
    fun refreshAdvertPosition(force: Boolean) {
        // When force is false, the position comes from manager.pageSectionCount.
        setupAdvert(force)
    }

    /** Paging and scrolling place ads differently: the views are made again for the new mode. */
    fun onPageModeChanged() {
        // Views must be destroyed first; otherwise the guard in initBottomAdvert and the non-null
        // insertAdvertView would keep the old views.
        forceClearAdvertResources("pageMode")
        setupAdvert(true)
    }

    fun applyTheme() {
        refreshInsertAdvert()
    }

    /** The first page is up: the ads are set up for it. */
    fun onPageFinish() {
        // Keeps the current section count instead of restarting at page 1.
        setupAdvert(false)
    }

    /** The book was removed: its ad views go. */
    fun forceDeleteBook() {
        // Only views are destroyed; the singletons, the bottom container and the entity queues are
        // left as they are.
        destroyAllAdvertViews()
    }
}
