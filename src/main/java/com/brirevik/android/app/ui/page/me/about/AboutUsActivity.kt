package com.brirevik.android.app.ui.page.me.about

import androidx.activity.viewModels
import dagger.hilt.android.AndroidEntryPoint
import com.google.android.ump.FormError
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ActivityAboutUsBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.web.H5Activity
import com.brirevik.android.app.ui.page.web.ProtocolUrls
import consent.ConsentManager
import java.text.MessageFormat
import kotlin.LazyThreadSafetyMode
import appinfo.AppInfo

@AndroidEntryPoint
class AboutUsActivity :
    Hilt_AboutUsActivity<ActivityAboutUsBinding, AboutUsViewModel>() {
    /**
     * Inflated once, on first access; the lock keeps concurrent first reads from inflating two
     * separate bindings.
     */
    override val binding: ActivityAboutUsBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityAboutUsBinding.inflate(layoutInflater)
    }

    override val viewModel: AboutUsViewModel by viewModels()

    override fun initView() {
        binding.toolbar.setTitle(getString(R.string.about_us))
        // 当前版本
        binding.version.text = getString(R.string.version) + MessageFormat.format(
            " {0} ({1})",
            AppInfo.versionName,
            86
        )
        // Each policy link opens H5Activity with its URL and a localized title string.
        binding.pp.setOnClickListener {
            H5Activity.startWithAdSource(
                this,
                ProtocolUrls.privacyPolicyUrl,
                resources.getString(R.string.privacy_policy),
            )
        }
        binding.privacySettings.setOnClickListener {
            val consentManager = ConsentManager.getInstance(applicationContext)
            // Any FormError from the privacy options form is discarded, so a failure to show the
            // form leaves this screen unchanged.
            consentManager.showPrivacyOptionsForm(this@AboutUsActivity) { formError: FormError? -> }
        }
        binding.ts.setOnClickListener {
            H5Activity.startWithAdSource(
                this,
                ProtocolUrls.termsOfServiceUrl,
                resources.getString(R.string.terms_of_service),
            )
        }
        binding.rci.setOnClickListener {
            H5Activity.startWithAdSource(
                this,
                ProtocolUrls.tortClaimsGuidelinesUrl,
                resources.getString(R.string.reporting_copyright_infringement)
            )
        }
        binding.logo.setOnClickListener {}
    }

    override fun loadData() {
    }

    private var index = 0
    private var timestamp: Long = 0
    private val timeoutMillis = 500


}
