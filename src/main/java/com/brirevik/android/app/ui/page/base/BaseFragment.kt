/*
 * Base fragment that defers loadData until the view exists and the fragment is visible.
 * onCreateView stamps lastStartTime and returns binding.root. onViewCreated calls initView, marks
 * the view as created and loads at once if userVisibleHint is set; otherwise setUserVisibleHint
 * loads later. The base loadData only sets lazyLoaded, which isLoaded reports and onDetach clears.
 * Resume and pause measure visible time as the activity does, and the lifecycle callbacks are
 * forwarded to the analytics FragmentTrackHelper.
 */
package com.brirevik.android.app.ui.page.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.common.util.ProgressDialogUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import com.brirevik.android.app.data.network.DisposableManager
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import pagenav.PageNames
import page.contract.LoadablePage
import logging.Logger

abstract class BaseFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment(), LoadablePage {

    private var viewCreated = false
    private var lazyLoaded = false
    private var startRecorded = false
    var lastStartTime = 0L

    override fun isReady(): Boolean = AppUtils2.getNetworkInfo().isConnectToNetwork()
    
    /**
     * Moves the start stamp only when more than 500 ms have passed. Example: created at 1000,
     * resumed at 1300 gives 300, so 1000 is kept; resumed at 5000 gives 4000, so the stamp becomes
     * 5000.
     */
    override fun reload() {
        // 重新记录开始时间，忽略预加载
        val now = AppUtils2.currentTimeMillis()
        val elapsed = now - lastStartTime
        if (elapsed > 500) {
            lastStartTime = now
            Logger.log("BaseFragment","${javaClass.simpleName} 检测到预加载，重新记录开始时间（时间差：${elapsed}ms）")
        }
    }
    
    fun setActive(active: Boolean) {
        this.active = active
    }

    /**
     * True once onViewCreated has run; nothing in this class sets it back to false.
     */
    override fun isEmpty2(): Boolean = viewCreated
    
    /**
     * Subclass overrides must call super, or lazyLoaded stays false and setUserVisibleHint can
     * load again.
     */
    override fun loadData() {
        lazyLoaded = true
    }

    /**
     * Changed only through setActive and read only through isActive.
     */
    private var active = false

    abstract val viewModel: VM

    abstract val binding: VB


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        lastStartTime = AppUtils2.currentTimeMillis()
        // The inflater argument is unused; binding inflates from the fragment's own
        // layoutInflater.
        return binding.root
    }


    private var resumeTime: Long = 0
    private var reported = false
    
    /**
     * 获取Fragment的活动状态
     *
     * @return true 活动状态; false 不活动
     */
    fun isActive(): Boolean {
        return active
    }
    
    /**
     * Works like the activity version, except that PageNames.isTopTabPage decides which pages are
     * skipped. Times under one second send nothing but still mark the resume as reported.
     */
    private fun reportPageDuration() {
        if (reported || resumeTime == 0L) return
        val duration = ((AppUtils2.currentTimeMillis()- resumeTime) / 1000).toInt()
        val className = javaClass.simpleName
        if (duration > 0 && !PageNames.isTopTabPage(className)) {
            LoadPerformanceBehavior().apply {
                typeName = className
                viewDuration = duration
                chapterNum = "10035".toInt()
            }.also { BDBehaviorUtils.loadPerformance(it) }

            Logger.log("BaseFragment","Fragment page duration reported: $className, duration: ${duration}s")
        }else if (PageNames.isTopTabPage(className)) {
            Logger.log("BaseFragment","Fragment page $className is blacklisted, skip duration report")
        }
        reported = true
    }

    /** `val binding by viewBinding(XBinding::inflate)`: inflated on first read. */
    fun <T : ViewBinding> viewBinding(bindingInflater: (LayoutInflater) -> T): Lazy<T> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { bindingInflater.invoke(layoutInflater) }

    /** `val binding: XBinding by viewBinding()`: XBinding.inflate(layoutInflater), found by type. */
    inline fun <reified T : ViewBinding> viewBinding(): Lazy<T> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        T::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as T
    }

    fun <T : ViewBinding> viewBindingLazy(
        bindingInflater: (LayoutInflater) -> T
    ): Lazy<T> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        bindingInflater.invoke(layoutInflater)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the flag lets a re-attached fragment load again when it becomes visible.
        lazyLoaded = false
    }


    override fun onDestroyView() {
        // Disposal runs before super so subscriptions stop while the view still exists.
        DisposableManager.dispose(this)
        super.onDestroyView()
    }

    override fun onShow() {
        ProgressDialogUtils.dismissDialog(requireActivity())
    }
    
    override fun onHide() {
        ProgressDialogUtils.showDialog(requireActivity())
    }
    
    override fun isLoaded(): Boolean {
        return lazyLoaded
    }
    
    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        reportPageDuration()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        resumeTime = AppUtils2.currentTimeMillis()
        reported = false
        // 如果是第一次进入页面，记录开始时间
        if (!startRecorded) {
            // Only the first resume runs reload, so later resumes keep the existing start stamp.
            reload()
            startRecorded = true
        }
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        viewCreated = true
        // Fragments default to a visible hint, so those whose hint is never changed load right
        // after initView.
        if (userVisibleHint) {
            loadData()
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // All three conditions must hold, so hints arriving before the view exists, or after a
        // load, do not trigger loadData.
        if (viewCreated && !lazyLoaded && isVisibleToUser) {
            loadData()
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }
}
