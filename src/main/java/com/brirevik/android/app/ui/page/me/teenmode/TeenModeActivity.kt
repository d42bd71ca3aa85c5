/*
 * Shows the teen-mode screen and lets the user switch the mode on or off. initView sets the bar
 * title, and loadData fills the description, reads the current flag from GlobalConstant.teenMode,
 * and wires the switch button. Each tap flips a local copy of the flag, stores it through
 * PrefsManager under "teen_mode", redraws the labels and posts the new value on the LiveEventBus
 * "teen_mode" channel for other screens.
 */
package com.brirevik.android.app.ui.page.me.teenmode

import androidx.activity.viewModels
import app.cache.PrefsManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ActivityTeenModeBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.common.constant.GlobalConstant

/**
 * 青少年模式
 */
class TeenModeActivity : BaseActivity<ActivityTeenModeBinding, TeenModeViewModel>() {
    override val viewModel: TeenModeViewModel by viewModels()
    override val binding by lazy { ActivityTeenModeBinding.inflate(layoutInflater) }

    override fun initView() {
        binding.bar.showTitle(getString(R.string.teen_mode))
    }

    override fun loadData() {
        try {
            // If building the app-name prefix throws, the catch shows the description text on its
            // own.
            binding.tvDesc2.text = getString(R.string.app_name) + " " + getString(R.string.teen_mode_desc2)
        } catch (e: Exception) {
            binding.tvDesc2.text = getString(R.string.teen_mode_desc2)
        }
        // 空字符串表示关闭，"2" 表示开启
        var teenMode = GlobalConstant.teenMode
        binding.updateTeenModeLabels(this, teenMode.isNotEmpty())
        binding.tvSwitch.setOnClickListener {
            // The click lambda captures this local variable, so each tap reads the value set by
            // the previous tap. GlobalConstant.teenMode is not written here.
            teenMode = if (teenMode.isEmpty()) {
                "2"
            } else {
                ""
            }
            // The value is saved before the UI and listeners are updated, so anything reacting to
            // the event can read the new value from prefs.
            PrefsManager.putValue("teen_mode", teenMode)
            binding.updateTeenModeLabels(this, teenMode.isNotEmpty())
            // Subscribers get the raw string: an empty string means the mode was just turned off.
            LiveEventBus.get("teen_mode", String::class.java).post(teenMode)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * The title and the button always show opposite states: when the mode is on, the title says it
     * is on and the button offers to turn it off.
     */
    private fun ActivityTeenModeBinding.updateTeenModeLabels(activity: TeenModeActivity, teenMode: Boolean) {
        tvTitle.text = activity.getString(
            if (teenMode) R.string.teen_mode_is_on
            else R.string.teen_mode_is_off
        )
        tvSwitch.text = activity.getString(
            if (teenMode) R.string.turn_off_teen_mode
            else R.string.turn_on_teen_mode
        )
    }

}
