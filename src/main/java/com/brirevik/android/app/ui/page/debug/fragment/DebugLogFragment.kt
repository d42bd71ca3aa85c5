/*
 * Shows a debug page with one switch for debug logging. The switch starts from AppConfig's current
 * setting, and each toggle stores the new state in PrefsManager under "debug_log" and reports the
 * click to the SensorsData tracker.
 */
package com.brirevik.android.app.ui.page.debug.fragment

import activity.stack.ActivityStack
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.cache.PrefsManager
import com.brirevik.android.app.databinding.FragmentDebugAppConfigBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel
import com.brirevik.android.app.ui.page.widget.groupview.GroupItemView
import com.brirevik.android.app.ui.page.widget.groupview.GroupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import config.AppConfig
import kotlin.LazyThreadSafetyMode

class DebugLogFragment : BaseFragment<FragmentDebugAppConfigBinding, DebugViewModel>() {

    /**
     * Set in initView and kept so the section can be built from the same item.
     */
    private var logItem: GroupItemView? = null

    /**
     * Inflated on first access; the synchronized lazy gives one binding instance.
     */
    override val binding: FragmentDebugAppConfigBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentDebugAppConfigBinding.inflate(layoutInflater)
    }

    override val viewModel: DebugViewModel by viewModels()

    override fun initView() {
        val isDebugLog = AppConfig.isDebugLogEnabled()

        logItem = binding.groupView.createItemView("打开日志", 2)
        logItem!!.switch.setChecked(isDebugLog)

        // The section uses the top activity from ActivityStack, not this fragment's context, and
        // sends every toggle to onSwitchChanged.
        GroupView.newSection(ActivityStack.getInstance().top)
            .addItemView(logItem) { button, isChecked -> onSwitchChanged(button, isChecked) }
            .addTo(binding.groupView)
    }

    @SensorsDataInstrumented
    private fun onSwitchChanged(button: CompoundButton, isChecked: Boolean) {
        // Only the preference is written here; the shown code does not update AppConfig or re-read
        // the switch.
        PrefsManager.putValue("debug_log", isChecked)
        // Runs after the write, so each toggle is tracked once it has been stored.
        SensorsDataAutoTrackHelper.trackViewOnClick(button)
    }

    companion object {
        fun newInstance(): Fragment {
            return DebugLogFragment()
        }
    }
}
