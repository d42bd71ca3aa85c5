/*
 * A debug screen with one switch that picks the production or test base URL. initView sets the
 * switch from the current host, and each toggle calls startClearData. That method clears all app
 * data in a coroutine, then stores the chosen URL under "host_switch" on the UI thread.
 */
package com.brirevik.android.app.ui.page.debug.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import activity.stack.ActivityStack
import app.cache.PrefsManager
import config.AppConfig
import com.brirevik.android.app.common.util.AppDataClearManager
import com.brirevik.android.app.databinding.FragmentDebugAppConfigBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel
import com.brirevik.android.app.ui.page.widget.groupview.GroupItemView
import com.brirevik.android.app.ui.page.widget.groupview.GroupView
import kotlinx.coroutines.launch

/**
 * 域名切换
 */
class DebugHostSwitchFragment : BaseFragment<FragmentDebugAppConfigBinding, DebugViewModel>() {

    companion object {
        fun newInstance(): Fragment {
            return DebugHostSwitchFragment()
        }
    }

    private var switchItem: GroupItemView? = null


    /**
     * Does nothing if the fragment has no activity. The progress callback is empty, and the new
     * host is written whatever result the completion callback reports.
     */
    private fun startClearData(isChecked: Boolean) {
        activity?.let {
            // Runs in the activity's scope, so it is tied to the activity's lifecycle rather than
            // the fragment's.
            it.lifecycleScope.launch {
                AppDataClearManager.clearAllAppData(it, { progress: Int, msg: String ->
                }, { result: Boolean, msg: String ->
                    it.runOnUiThread {
                        // 存储新域名，修改默认值
                        PrefsManager.putValue(
                            "host_switch",
                            if (isChecked) AppConfig.getProductionBaseUrl() else AppConfig.getTestBaseUrl()
                        )
                    }
                })
            }
        }
    }


    override fun initView() {

        val isRelease = AppConfig.isProductionHost()
        // 类型 2：开关项
        switchItem = binding.groupView.createItemView("切换到线上域名", 2)
        // Checked means the production host is current.
        switchItem!!.switch.isChecked = isRelease
        GroupView.newSection(ActivityStack.getInstance().getTopActivity())
            .addItemView(switchItem) { buttonView, isChecked ->
                startClearData(isChecked)

            }.addTo(binding.groupView)
    }


    override val viewModel: DebugViewModel by viewModels()

    /**
     * Inflated on first access.
     */
    override val binding: FragmentDebugAppConfigBinding by lazy {
        FragmentDebugAppConfigBinding.inflate(layoutInflater)
    }

}
