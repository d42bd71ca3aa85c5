/*
 * Builds a debug screen with a single switch row for the Chinese entry. initView reads the current
 * setting from AppConfig to set the switch, then adds the row to the binding's group view with a
 * listener that saves each toggle to PrefsManager under "enable_zh".
 */
package com.brirevik.android.app.ui.page.debug.fragment

import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import activity.stack.ActivityStack
import app.cache.PrefsManager
import com.brirevik.android.app.databinding.FragmentDebugAppConfigBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel
import com.brirevik.android.app.ui.page.widget.groupview.GroupItemView
import com.brirevik.android.app.ui.page.widget.groupview.GroupView
import config.AppConfig
import kotlin.LazyThreadSafetyMode

class DebugLanguageZhFragment : BaseFragment<FragmentDebugAppConfigBinding, DebugViewModel>() {

    /**
     * The binding is inflated on first access, and the lazy delegate is synchronized.
     */
    override val binding: FragmentDebugAppConfigBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentDebugAppConfigBinding.inflate(layoutInflater)
    }

    override val viewModel: DebugViewModel by viewModels()

    /**
     * Stays null until initView assigns it.
     */
    var languageItem: GroupItemView? = null

    override fun initView() {
        val enableZh = AppConfig.isZhEnabled()
        // Switch-style item that toggles the Chinese language entry
        languageItem = binding.groupView.createItem(
            "开启中文入口",
            2
        )
        // The switch starts from the stored setting, so the row matches the current state.
        languageItem!!.switch.isChecked = enableZh

        // The top activity on ActivityStack is passed to GroupView.with, rather than this
        // fragment.
        GroupView.with(ActivityStack.getInstance().top)
            .addItem(languageItem) { compoundButton: CompoundButton?, isChecked: Boolean ->
                PrefsManager.putValue("enable_zh", isChecked)
            }.addTo(binding.groupView)
    }

    companion object {
        /**
         * Takes no arguments, so every instance starts the same.
         */
        fun newInstance(): Fragment {
            return DebugLanguageZhFragment()
        }
    }

}
