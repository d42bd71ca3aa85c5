package com.brirevik.android.app.ui.page.splash

import android.content.Intent
import android.os.SystemClock
import androidx.activity.viewModels
import app.user.UserManager
import com.brirevik.android.app.databinding.ActivitySplashBinding
import com.brirevik.android.app.ui.page.main.MainActivity
import com.brirevik.android.app.ui.page.splash.viewmodel.SplashViewModel
import dagger.hilt.android.AndroidEntryPoint
import logging.Logger

/**
 * The launcher screen. It stays up while the start-up work of MyApp gets a session (a stored
 * login or the tourist login), at least MIN_SHOW_MILLIS and at most MAX_WAIT_MILLIS, then hands
 * the launch intent (deep link data and extras included) on to MainActivity and closes.
 */
@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity<ActivitySplashBinding, SplashViewModel>() {

    override val binding: ActivitySplashBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivitySplashBinding.inflate(layoutInflater)
    }

    override val viewModel: SplashViewModel by viewModels()

    @JvmField
    var handedOn = false

    private var shownAt = 0L

    companion object {
        const val TAG = "SplashActivity"
        const val MIN_SHOW_MILLIS = 800L
        const val MAX_WAIT_MILLIS = 3000L
        const val POLL_MILLIS = 100L
    }

    override fun initView() {
        // A launcher tap while the app already has screens returns to them instead of starting
        // over.
        if (!isTaskRoot && intent?.action == Intent.ACTION_MAIN &&
            intent?.hasCategory(Intent.CATEGORY_LAUNCHER) == true
        ) {
            handedOn = true
            finish()
            return
        }
        shownAt = SystemClock.uptimeMillis()
    }

    override fun loadData() {
        if (handedOn) return
        binding.root.postDelayed(::waitForSession, MIN_SHOW_MILLIS)
    }

    /**
     * Polls until a session exists, so that the first requests of the main screen carry a token;
     * after MAX_WAIT_MILLIS the main screen opens anyway and logs in later.
     */
    fun waitForSession() {
        if (handedOn || isFinishing || isDestroyed) return
        val waited = SystemClock.uptimeMillis() - shownAt
        if (UserManager.getInstance().isLoggedIn || waited >= MAX_WAIT_MILLIS) {
            Logger.info(TAG, "open main after ${waited}ms, logged in=${UserManager.getInstance().isLoggedIn}")
            openMain()
        } else {
            binding.root.postDelayed(::waitForSession, POLL_MILLIS)
        }
    }

    fun openMain() {
        if (handedOn) return
        handedOn = true
        val main = Intent(this, MainActivity::class.java)
        intent?.extras?.let { main.putExtras(it) }
        intent?.data?.let { main.data = it }
        startActivity(main)
        finish()
    }
}
