/*
 * Base activity that pairs a view binding with a view model and runs a fixed start-up sequence.
 * onCreate reports the page view and exposure, then sets orientation and edge-to-edge before
 * super.onCreate. It then pushes itself onto ActivityStack, sets binding.root as content, installs
 * the insets handling and calls initView, afterInit and loadData in that order. Any throwable
 * during that sequence is logged and reported rather than rethrown. Each onResume/onPause pair
 * reports visible time at most once. onDestroy releases DisposableManager work, clears the book
 * source keyed by hashCode and removes the page from the stack.
 */
package com.brirevik.android.app.ui.page.base

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.common.util.AdTrackingUtils
import com.brirevik.android.app.common.util.LanguageHelper
import com.brirevik.android.app.common.util.ProgressDialogUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.data.network.DisposableManager
import com.brirevik.android.app.ui.page.audio.AudioBookActivity
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.brirevik.android.app.ui.page.widget.DailyBonusDialog
import pagenav.PageNames
import activity.stack.ActivityStack
import page.contract.ActivityCallback
import page.contract.RefreshablePage
import logging.Logger
import kotlin.jvm.JvmName

/**
 * VM is only bound to ViewModel, so members that need BaseViewModel features cast at run time.
 */
abstract class BaseActivity<VB : ViewBinding, VM : ViewModel> : AppCompatActivity(), RefreshablePage {

    abstract val viewModel: VM

    /**
     * Starts true; setLoading overwrites it with its argument, and isRefreshable returns whatever
     * was last written.
     */
    private var pageActive = true
    
    override fun isRefreshable(): Boolean = pageActive
    
    override fun setLoading(loading: Boolean) {
        pageActive = loading
    }
    
    /**
     * Readiness depends only on whether AppUtils2 reports a network connection.
     */
    override fun isReady(): Boolean = AppUtils2.getNetworkInfo().isConnectToNetwork()
    
    override fun refresh(force: Boolean) {
        Log.e("BaseActivity", "refresh")
        // The force flag is ignored; if viewModel is not a BaseViewModel the cast throws and is
        // swallowed, so refresh then only logs.
        try {
            (viewModel as BaseViewModel).cancelLaunch()
        } catch (e: Throwable) {
        }
    }
    
    override fun onShow() {
        ProgressDialogUtils.dismissDialog(this)
    }
    
    override fun onHide() {
        ProgressDialogUtils.showDialog(this)
    }

    abstract val binding: VB

    var pageIndex = 0
        private set

    val invisible: Int = View.INVISIBLE

    val gone: Int = View.GONE

    private var progressDialog: DailyBonusDialog? = null



    /**
     * Wrapping happens before super so every resource lookup of this activity goes through the
     * LanguageHelper context; a null base is passed through unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LanguageHelper.wrapContext(it) })
    }
    
    /**
     * 添加生命周期观察者
     */
    fun addLifecycleObserver(observer: LifecycleObserver) {
        lifecycle.addObserver(observer)
    }


    open fun getPageName(): String = javaClass.simpleName
    
    /**
     * Set at the start of onCreate; paused is not read or written in this class.
     */
    var startTime: Long = 0
    var paused: Boolean = false
    
    
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            startTime = AppUtils2.currentTimeMillis()
            Log.e("BaseActivity", javaClass.simpleName)
            val pageName = javaClass.simpleName
            val props = hashMapOf<String, Any>("parameter_name" to pageName)
            AdTrackingUtils.reportPageView(props)
            
            // 北斗数据采集：Activity页面曝光
            val pageBehavior = PageBehavior().apply {
                parameterName = pageName
            }
            BDBehaviorUtils.pageExposure(pageBehavior)


            // Android 8.0 上半透明或浮动窗口不锁定方向
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                if (isWindowTranslucent()) {
                    unlockScreenOrientation(this)
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }

            // Edge-to-edge and orientation are applied before super.onCreate, so the window is
            // configured before the framework restores state.
            enableEdgeToEdge()

            super.onCreate(savedInstanceState)

            //将当前页面放入堆栈
            ActivityStack.getInstance().push(this)

            // Reading binding here triggers a lazy viewBinding delegate, so binding must be
            // readable once super.onCreate has run.
            setContentView(binding.root)
            // Only the class whose simple name is MainActivity subscribes, and the observer is
            // tied to this activity's lifecycle.
            if (javaClass.simpleName == "MainActivity") {
                LiveEventBus.get<String>("dailyBonusNotification", String::class.java)
                    .observe(this) { json ->
                        showDailyBonusDialog(this, json)
                    }
            }
            
            // 为其余页面设置WindowInsets，需在setContentView之后
            if (this !is BookActivity
                && this !is AudioBookActivity
                && this !is ShortActivity
            ) {
                // 设置状态栏为浅色外观
                val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
                windowInsetsController.isAppearanceLightStatusBars = true
                
                // 使用新的WindowInsets API
                ViewCompat.setOnApplyWindowInsetsListener((binding.root)) { view, insets ->
                    applyWindowInsets(this, pageName, view, insets)
                }
            }
            
            // initView runs after the content view is set, so subclasses can use binding views
            // there; afterInit and loadData follow in that order.
            initView()
            afterInit()
            loadData()
        } catch (t: Throwable) {
            val errorMessage = "onCreate error: ${t.message}"
            Log.e("BaseActivity", errorMessage)

            t.printStackTrace()


            //通过行为管理器上报异常
            BehaviorLocalManager.singleton().appError(errorMessage, "Init page error")
            if (javaClass.simpleName == BookActivity::class.java.simpleName) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DisposableManager.dispose(this)
        // Book-source data is keyed by this instance's hashCode.
        BehaviorBookSource.clearBookSource(hashCode())
        ActivityStack.getInstance().finish2(this)
    }
    
    open fun afterInit() {
    }

    /**
     * Zero until the first onResume, which makes reportPageDuration return early if it runs before
     * any resume.
     */
    private var resumeTime: Long = 0
    private var reported = false
    
    /**
     * Duration is reported before the daily bonus dialog is dismissed, so a pause both ends the
     * timing and closes that dialog.
     */
    override fun onPause() {
        super.onPause()
        reportPageDuration()
        progressDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        resumeTime = AppUtils2.currentTimeMillis()
        reported = false
    }

    /**
     * Duration is whole seconds rounded down: resumed at 10000 ms and reported at 12500 ms gives
     * 2. Anything under one second gives 0 and sends nothing. Pages for which PageNames.isMainPage
     * returns true are skipped. In every path reported is set, so a second call before the next
     * onResume does nothing.
     */
    fun reportPageDuration() {
        if (reported || resumeTime == 0L) return
        val duration = ((AppUtils2.currentTimeMillis() - resumeTime) / 1000).toInt()
        val className = javaClass.simpleName
        if (duration > 0 && !PageNames.isMainPage(className)) {
            LoadPerformanceBehavior().apply {
                typeName = className
                viewDuration = duration
                chapterNum = "10034".toInt()
            }.also { BDBehaviorUtils.loadPerformance(it) }

            Logger.log("BaseActivity","Activity page duration reported: $className, duration: ${duration}s")
        }else if (PageNames.isMainPage(className)) {
            Logger.log("BaseActivity","Activity page $className is blacklisted, skip duration report")
        }
        reported = true
    }

    fun handlePath(path: String) {
    }

    /** `val binding by viewBinding(XBinding::inflate)`: inflated on first read. */
    fun <T : ViewBinding> viewBinding(bindingInflater: (LayoutInflater) -> T): Lazy<T> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { bindingInflater.invoke(layoutInflater) }

    /** `val binding: XBinding by viewBinding()`: XBinding.inflate(layoutInflater), found by type. */
    inline fun <reified T : ViewBinding> viewBinding(): Lazy<T> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Relies on the binding class having a static inflate(LayoutInflater), invoked with a null
        // receiver. A type without it throws on the first read, not at declaration.
        T::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as T
    }

    /**
     * Behaves like viewBinding(bindingInflater); JvmName fixes the method name seen from Java as
     * viewBindingActivity.
     */
    @JvmName("viewBindingActivity")
    fun <T : ViewBinding> viewBindingLazy(
        bindingInflater: (LayoutInflater) -> T
    ): Lazy<T> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        bindingInflater.invoke(layoutInflater)
    }

    /**
     * A named subclass keeps the List<String> type argument at run time so Gson can rebuild the
     * list despite erasure.
     */
    class StringListTypeToken : TypeToken<List<String>>()

    companion object {
        // WindowInsets处理逻辑
        fun applyWindowInsets(
            activity: BaseActivity<*, *>, 
            pageName: String, 
            view: View, 
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            // 获取导航栏的Insets
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            
            // 获取软键盘（IME）的可见性和高度
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            // Only navigation-bar insets are used for padding, so status-bar height is not added
            // to the top padding.
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            
            // The keyboard branch applies only to pages implementing ActivityCallback. Example: a
            // nav-bar bottom of 48 and a keyboard bottom of 800 give a bottom padding of 800. The
            // left, top and right padding still come from the navigation bar.
            if (imeVisible && activity is ActivityCallback) {
                // 软键盘可见且页面实现了ActivityCallback时，应用键盘高度作为底部内边距
                Log.d("BaseActivity", "$pageName：Adjusting padding for IME visibility")
                view.setPadding(
                    systemBars.left,   // 保留左侧系统栏区域
                    systemBars.top,    // 保留顶部系统栏区域
                    systemBars.right,  // 保留右侧系统栏区域
                    imeBottom // 使用当前键盘高度作为底部内边距
                )
            } else {
                // 否则按导航栏设置内边距；顶层为H5PayActivity时主页不处理
                try {
                    val top = ActivityStack.getInstance().top
                    // When the MainActivity listener fires while H5PayActivity is on top of the
                    // stack, the root padding is left as it was.
                    if (top != null && top is H5PayActivity && pageName == "MainActivity") {
                        return insets
                    }
                }catch (e: Exception) {
                    // A failure while reading the stack is only logged, and the normal
                    // navigation-bar padding is still applied.
                    Log.e("BaseActivity", "Error checking top activity: ${e.message}", e)
                }

                Log.d("BaseActivity", "$pageName：Adjusting padding for navigation bars")
                view.setPadding(
                    systemBars.left,   // 保留左侧系统导航区域
                    systemBars.top,    // 保留顶部值区域
                    systemBars.right,  // 保留右侧系统导航区域
                    systemBars.bottom  // 保留底部系统导航区域
                )
            }
            // Insets are returned unconsumed, so child views still receive them.
            return insets
        }

        fun showDailyBonusDialog(activity: BaseActivity<*, *>, json: String?) {
            // A null JSON string gives a null list and nothing is shown; malformed JSON makes Gson
            // throw, and that exception is not caught here.
            val titleList = Gson().fromJson<List<String>>(json, StringListTypeToken().type)
            if (titleList != null) {
                // The dialog is stored on the activity so onPause can dismiss it; each
                // notification replaces the previous reference.
                activity.progressDialog = DailyBonusDialog(activity, titleList)
                if (activity.progressDialog?.isShowing == false) {
                    activity.progressDialog?.showAutoDismiss()
                }
            }
        }

        fun unlockScreenOrientation(activity: Activity) {
            try {
                val activityClass = Activity::class.java
                // Reflection reaches Activity's private mActivityInfo and sets its orientation to
                // unspecified. Any failure is swallowed and the orientation stays as it was.
                val activityInfoField = activityClass.getDeclaredField("mActivityInfo")
                activityInfoField.isAccessible = true
                val activityInfo = activityInfoField[activity] as ActivityInfo
                activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } catch (exception: Exception) {
            }
        }
    }

    // 通过反射判断窗口是否为半透明或浮动
    fun isWindowTranslucent(): Boolean {
        return try {
            // Reads the internal Window styleable and calls the hidden
            // ActivityInfo.isTranslucentOrFloating with it. Any exception yields false, so
            // onCreate then requests portrait.
            val styleableRClass = Class.forName("com.android.internal.R\$styleable")
            val windowField = styleableRClass.getField("Window")
            val styleableRWindow = windowField[null] as IntArray
            val typedArray = obtainStyledAttributes(styleableRWindow)
            try {
                val getWindowIsTranslucent =
                    ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
                getWindowIsTranslucent.isAccessible = true
                val result =
                    getWindowIsTranslucent.invoke(null, typedArray) as Boolean
                getWindowIsTranslucent.isAccessible = false
                result
            } finally {
                // The typed array is recycled in finally, whether or not the reflective call
                // succeeds.
                typedArray.recycle()
            }
        } catch (exception: Exception) {
            false
        }
    }
}
