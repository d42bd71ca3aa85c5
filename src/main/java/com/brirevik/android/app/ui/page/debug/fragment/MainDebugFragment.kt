/*
 * Debug screen with nine buttons that all share one click handler, which picks an action by view
 * id. Actions open DebugListActivity with an integer code, show the AppLovin, AdMob or TopOn debug
 * tools, open a native ad test screen, or load a fixed test page in H5PayActivity.
 */
package com.brirevik.android.app.ui.page.debug.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.FragmentMainDebugBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.debug.DebugListActivity
import com.brirevik.android.app.ui.page.debug.TopOnNativeAdTestActivity
import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.anythink.debug.api.ATDebuggerUITest
import logging.Logger

/**
 * 调试页
 */
class MainDebugFragment : BaseFragment<FragmentMainDebugBinding, DebugViewModel>(),
    View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return MainDebugFragment()
        }
    }

    /**
     * Inflated on first access, and the synchronized lazy makes every later read return the same
     * binding.
     */
    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FragmentMainDebugBinding.inflate(layoutInflater)
    }

    /**
     * Scoped to this fragment and created on first access.
     */
    override val viewModel: DebugViewModel by viewModels()

    /**
     * Each button uses this fragment as its listener, so a new button needs both a line here and a
     * branch in onClick.
     */
    override fun initView() {
        binding.apply {
            httpsOpen.setOnClickListener(this@MainDebugFragment)
            logOpen.setOnClickListener(this@MainDebugFragment)
            maxOpen.setOnClickListener(this@MainDebugFragment)
            admobOpen.setOnClickListener(this@MainDebugFragment)
            topOnOpen.setOnClickListener(this@MainDebugFragment)
            toponNativeTest.setOnClickListener(this@MainDebugFragment)
            languageZh.setOnClickListener(this@MainDebugFragment)
            hostSwitch.setOnClickListener(this@MainDebugFragment)
            domainRotation.setOnClickListener(this@MainDebugFragment)
        }
    }

    /**
     * The when has no else, so a null view or an unlisted id does nothing; requireContext throws
     * if the fragment is not attached.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.https_open -> {
                // The code is passed unchanged to DebugListActivity.start; this handler uses 6, 7,
                // 8 and 9.
                DebugListActivity.start(requireContext(), 7)
            }

            R.id.log_open -> {
                DebugListActivity.start(requireContext(), 6)
            }

            R.id.max_open -> {
                AppLovinSdk.getInstance(requireContext())
                    .showMediationDebugger()
            }

            R.id.admob_open -> {
                // The inspector's completion argument is only logged, never handled.
                MobileAds.openAdInspector(requireContext()) { e ->
                    Logger.log("MainDebugFragment $e")
                }
            }

            R.id.topOn_open -> {
                ATDebuggerUITest.showDebuggerUI(requireContext())
            }

            R.id.topon_native_test -> {
                TopOnNativeAdTestActivity.start(requireContext())
            }
            R.id.language_zh -> {
                DebugListActivity.start(requireContext(), 8)
            }
            R.id.host_switch -> {
                DebugListActivity.start(requireContext(), 9)
            }
            R.id.domain_rotation -> {
                // Opens a fixed test page whose address ends in a version query parameter.
                H5PayActivity.start(
                    context = requireContext(),
                    url = "https://test-activity.example/en/domain_test.html?v=20251226"
                )
            }
        }
    }
}
