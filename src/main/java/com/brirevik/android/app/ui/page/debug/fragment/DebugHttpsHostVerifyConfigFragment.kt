/*
 * Shows a debug screen with one switch whose starting state comes from
 * AppConfig.isHttpsHostVerifyEnabled(). Flipping the switch stores the new value in PrefsManager
 * and then has ApiFactory build a new Retrofit. The binding is inflated lazily and the view model
 * is resolved lazily, both on first access.
 */
package com.brirevik.android.app.ui.page.debug.fragment

import activity.stack.ActivityStack
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.cache.PrefsManager
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.databinding.FragmentDebugAppConfigBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel
import com.brirevik.android.app.ui.page.widget.groupview.GroupItemView
import com.brirevik.android.app.ui.page.widget.groupview.GroupView
import config.AppConfig

class DebugHttpsHostVerifyConfigFragment : BaseFragment<FragmentDebugAppConfigBinding, DebugViewModel>() {

    /**
     * Inflated once on first access, so the base class and initView share the same binding
     * instance.
     */
    private val bindingLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentDebugAppConfigBinding.inflate(layoutInflater)
    }

    override val binding: FragmentDebugAppConfigBinding
        get() = bindingLazy

    private val viewModelLazy: Lazy<DebugViewModel> = viewModels()

    override val viewModel: DebugViewModel
        get() = viewModelLazy.value

    /**
     * Set in initView and asserted non-null right after creation, so it is null only before
     * initView runs.
     */
    private var hostVerifySwitchItem: GroupItemView? = null
    override fun initView() {
        val isHostVerify = AppConfig.isHttpsHostVerifyEnabled()
        // item type 2: switch item
        hostVerifySwitchItem = binding.groupView
            .createItemView("\u6253\u5f00https\u6293\u5305", 2)
        // The initial state is set before addItemView receives the listener below.
        hostVerifySwitchItem!!.switch.isChecked = isHostVerify
        // The section uses the activity at the top of ActivityStack and is attached to
        // binding.groupView.
        GroupView.newSection(ActivityStack.getInstance().top)
            .addItemView(hostVerifySwitchItem) { _: CompoundButton?, isCheck: Boolean ->
                onHttpsVerifySwitchChanged(
                    isCheck
                )
            }
            .addTo(binding.groupView)
    }


    private fun onHttpsVerifySwitchChanged(isCheck: Boolean) {
        // Every toggle writes the switch value directly under this key, with no change check.
        PrefsManager.putValue("debug_is_https_host_verify", isCheck)
        // rebuild the client so the new verification setting takes effect
        ApiFactory.getInstance().createRetrofit()
    }

    companion object Factory {
        /**
         * Each call returns a new instance, typed as a plain Fragment.
         */
        fun createInstance(): Fragment {
            return DebugHttpsHostVerifyConfigFragment()
        }
    }
}
