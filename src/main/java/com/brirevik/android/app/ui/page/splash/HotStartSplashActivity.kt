/*
 * Shows a splash recommendation built from a SplashConfigResponseBean carried in the launching
 * intent, and closes when that view's callback fires or back is pressed. start puts the config in
 * an extra and launches the activity in a new task, and initView reads it back. Each exit path
 * goes through finishSplash, which asks MyApp's view model to load splash config and zeroes the
 * background timestamp.
 */
package com.brirevik.android.app.ui.page.splash

import androidx.annotation.Keep
import android.content.Context
import android.content.Intent
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.SplashConfigResponseBean
import com.brirevik.android.app.databinding.ActivityHotStartSplashBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.splash.viewmodel.HotStartSplashViewModel
import dagger.hilt.android.AndroidEntryPoint
@AndroidEntryPoint
class HotStartSplashActivity :
    Hilt_HotStartSplashActivity<ActivityHotStartSplashBinding, HotStartSplashViewModel>() {

    /**
     * Set on the first finishSplash call so that the back callback, onBackPressed and the view's
     * callback cannot repeat its work.
     */
    @JvmField
    var handled = false

    override val binding: ActivityHotStartSplashBinding by viewBinding(ActivityHotStartSplashBinding::inflate)

    override val viewModel: HotStartSplashViewModel by viewModels()

    companion object {
        const val SPLASH_CONFIG_EXTRA: String = "extra_splash_config"

        @JvmStatic
        @Keep
        fun start(context: Context, splashConfig: SplashConfigResponseBean) {
            val intent = Intent(context, HotStartSplashActivity::class.java)
            intent.putExtra(SPLASH_CONFIG_EXTRA, splashConfig)
            // Required when the given context is not an Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finishSplash()
                }
            }
        )
        // as? gives null when the extra is missing or of another type, and the activity then
        // finishes without showing anything.
        val splashConfig =
            intent.getSerializableExtra(SPLASH_CONFIG_EXTRA) as? SplashConfigResponseBean
        if (splashConfig != null) {
            binding.splashRecommendView.bindSplashConfig(splashConfig) {
                finishSplash()
            }
        } else {
            finish()
        }
    }

    override fun loadData() {}

    override fun onBackPressed() {
        super.onBackPressed()
        finishSplash()
    }

    // Runs only once: resets the app's background timestamp and closes the splash.
    fun finishSplash() {
        if (handled) {
            return
        }
        handled = true
        // A failure here is only logged, so the timestamp reset and finish still run.
        try {
            MyApp.getInstance().myAppViewModel.loadSplashConfig()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MyApp.appBackgroundTime = 0L
        finish()
    }
}
