package com.brirevik.android.app.ui.page.shorts

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.book.model.ShortPageBuf
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityShortBinding
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManager
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref.BooleanRef
import logging.Logger
import app.cache.PrefsManager
import app.reader.setting.ReaderSettings
import shortreader.IBookView
import shortreader.IShortActivity
import shortreader.IShortLifecycle
import shortreader.IShortPageEvents
import shortreader.IShortTouchEvent
import shortreader.ShortSettingChangedListener
import app.shorts.inject.ShortsListener
import shortview.PageFlipListener
import shortview.PageSlideListener
import app.user.UserManager
import app.user.UserSession

@AndroidEntryPoint
class ShortActivity : Hilt_ShortActivity<ActivityShortBinding, ShortViewModel>(), IShortPageEvents,
    PageFlipListener, PageSlideListener, ShortsListener, IShortActivity, IShortLifecycle,
    IShortTouchEvent, ShortSettingChangedListener, ShortScreenOnManager.TimeoutListener,
    SharedPreferences.OnSharedPreferenceChangeListener {
    var bookLoaded = false
    var autoFlipping = false

    var isInSwitchMode = false
    var isReleased = false
    var lastProgressReportTime: Long = 0
    var audioPlaying = false
    lateinit var iBookView: IBookView
    var anchorView: View? = null
    var hasHandled = false
    val handler = Handler(Looper.getMainLooper())
    var bookId: String = ""
    var bookSkuId: String = ""

    override fun initData() {
        if (audioPlaying) {
            FloatAudioManager.hideFloat(stopAudio = true)
        }
        lifecycleScope.launch {
            // Runs 16.5 s (16500 ms) after initData. Being in lifecycleScope, it is cancelled if
            // the activity is destroyed first.
            delay(16500)
            sceneViewModel.startDelayedScene()
        }
        // A shared BooleanRef lets every later onFirstBookReady call read and update the same
        // login flag.
        val logged = BooleanRef()
        logged.element = UserSession.isLoggedIn()

        // The login observer is attached only when the user is logged out at start.
        if (!logged.element) {
            UserManager.getInstance().loggedInData?.also {
                // A failing observe is printed and does not stop the rest of initData.
                runCatching {
                    it.observe(this, Observer { bean -> onFirstBookReady(logged, this, bean) })
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }
        viewModel.readerEvent().observe(this@ShortActivity, Observer {
            handleReaderEvent(this@ShortActivity, it)
        })
        LiveEventBus.get("rechargePageClose", Int::class.java).observe(this) {
            handleBookViewEvent(
                this,
                it
            )
        }

        // Each collector lives in lifecycleScope and stops when the activity is destroyed.
        lifecycleScope.launch {
            MyApp.instance
                .downloadEvents()
                .checkResult()
                .collect {
                    viewModel.setFirstCheckIsDownload(it)
                }
        }
        lifecycleScope.launch {
            MyApp.instance
                .downloadEvents()
                .dirUpdates()
                .collect {
                    viewModel.setUpdateDirTarget(it)
                }
        }

        viewModel.unlockEvent().observe(this@ShortActivity, Observer {
            onUnlockRequested(this@ShortActivity, it)
        })

        viewModel.rechargeEvent().observe(this@ShortActivity, Observer {
            handleRechargeEvent(this@ShortActivity, it)
        })

        viewModel.sceneCommand().observe(this) {
            handleSceneCommand(this@ShortActivity, it)
        }

        initManagers()

        val activity = this
        // Fires once, just before the first draw of the decor view, so the cached book is restored
        // after layout; the listener then removes itself.
        OneShotPreDrawListener.add(window.decorView) {
            restoreBookFromCache(activity)
        }

        FloatRechargeManager.setShortMode(true)
        FloatAudioManager.setFloatAlpha(true)

        lifecycleScope.launch {
            MyApp.instance
                .pageEvents()
                .comments()
                .collect {
                    viewModel.setPageCommendData(it)
                }
        }
        lifecycleScope.launch {
            MyApp.instance
                .pageEvents()
                .stayTimes()
                .collect {
                    viewModel.setPageStayTimeData(it)
                }
        }

        // The reach-pop list is reset on entry here and again in onDestroy.
        MyApp.instance.myAppViewModel.resetReachPopList()
    }

    fun preloadBook(currentBookSkuId: String, nextBookSkuId: String) {
        preloadManager.triggerPreloadNextBook(
            nextBookSkuId,
            lifecycleScope,
            binding.readerView,
            viewModel
        )
    }

    fun clearState() {

    }

    fun isBookLoaded(): Boolean {
        return this.bookLoaded
    }

    /**
     * In switch mode the page comes from the vertical reader; otherwise it comes from
     * readerManager.
     */
    override val currentPage: ShortPageBuf?
        get() {
            return if (isInSwitchMode) {
                binding.verticalReader.currentPage
            } else {
                readerManager.currentPage()
            }
        }

    fun initManagers() {
        if (bookSkuId != null) {
            registerManager(screenOnManager)

            registerManager(dirManager)

            registerManager(shortDelegate)

            registerManager(readingSplitTimeManager)
        }
        // Started whether or not the registration block runs.
        readingSplitTimeManager.start()
    }

    val isVerticalMode: Boolean
        get() = this.isInSwitchMode

    fun restartReading() {
        this.resetBookState()
        refreshPage(true, true)
    }

    companion object {
        const val EXTRA_BOOK_SKU_ID: String = "bookSkuId"
    }

    lateinit var deepLink: String
    override fun onBackPressed() {
        // Fragments on the back stack are popped first. Only with an empty stack does back leave
        // reading through onSwipeFinished(false).
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            return
        }
        this.onSwipeFinished(false)
    }

    override fun onCreate(fragment: Bundle?) {
        super.onCreate(fragment)
        restoreInstanceState(fragment)
        readerManager.setup()
        viewModel.setDirManager(dirManager)
        sceneViewModel.recommendBooksLoaded().observe(this@ShortActivity, Observer {
            onRecommendBooksLoaded(this@ShortActivity, it)
        })
    }

    override fun onDestroy() {
        // Progress and exit behavior are reported before super.onDestroy tears anything down.
        BDBehaviorUtils.shortBookReadProgress(readerManager.readProgress())
        BDBehaviorUtils.shortReadExit(BookBehavior().apply {
            action_type = "主动退出阅读"
        })
        BehaviorLocalManager.singleton().exitShort()

        UserManager.getInstance().userChangedData.removeObservers(this)

        dismissMemberTestDialog()
        dialogManager.dismiss()

        // Clears every pending callback so nothing posted runs after destroy.
        handler.removeCallbacksAndMessages(null)
        // Stops preference change callbacks from reaching this destroyed activity.
        PrefsManager.defaultPrefs.unregisterOnSharedPreferenceChangeListener(this)

        MyApp.instance.myAppViewModel.resetReachPopList()

        super.onDestroy()
    }


    /**
     * While volume-key flipping is on, key down is consumed so the system volume does not change;
     * the action happens on key up.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && ReaderSettings.isFlipWithVolumeKey) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP && ReaderSettings.isFlipWithVolumeKey) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                Logger.d("short_activity", "音量键 + ")
                return this.applyKeepScreenOn(false)
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                Logger.d("short_activity", "音量键 - ")
                return this.applyKeepScreenOn(true)
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        if (Build.VERSION.SDK_INT >= 26) {
            shortDelegate.onWindowFocusChanged(isInMultiWindowMode)
            super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        }
    }

    var fromRecommendedTab = false
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
        // A stored record's sku wins over the current one. With no record, the current bookSkuId
        // is kept. An empty result never overwrites it.
        val bean =
            BookDataSource.instance.findBookById(bookId)
        val newBookSkuId = bean?.bookSkuId ?: bookSkuId

        if (!TextUtils.isEmpty(newBookSkuId)) {
            bookSkuId = newBookSkuId
        }

        // The flag is cleared after every new intent, so it affects only this one.
        if (fromRecommendedTab) {
            switchToBook(bookSkuId)
        }
        fromRecommendedTab = false
    }

    override fun onPause() {
        super.onPause()
        autoFlipping = true
    }

    override fun onResume() {
        super.onResume()
        autoFlipping = false

        // Resuming always makes the book view visible and re-enables interaction. A full redraw
        // happens only when the view was released.
        iBookView.setVisible(true)
        setInteractionEnabled(true)

        shortDelegate.setupActivityWindow(this)

        if (isReleased) {
            redrawBookView()
        }
    }
}
