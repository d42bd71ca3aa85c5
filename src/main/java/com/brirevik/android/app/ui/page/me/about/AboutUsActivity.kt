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
     * Inflated once on first access, and the synchronized lazy hands the same binding to every
     * caller.
     */
    override val binding: ActivityAboutUsBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityAboutUsBinding.inflate(layoutInflater)
    }

    override val viewModel: AboutUsViewModel by viewModels()

    /**
     * The version line is the version string followed by MessageFormat's " {0} ({1})", so a
     * version name of 1.2.0 gives the version text, then " 1.2.0 (86)", with the literal 86
     * formatted for the default locale.
     */
    override fun initView() {
        binding.bar.showTitle(getString(R.string.about_us))
        // 当前版本
        binding.tvVersion.text = getString(R.string.version) + MessageFormat.format(
            " {0} ({1})",
            AppInfo.getVersionName(),
            86
        )
        // Each link row opens H5Activity with a URL from ProtocolUrls and the matching string
        // resource as the page title.
        binding.tvPp.setOnClickListener {
            H5Activity.start(
                this,
                ProtocolUrls.getPrivacyPolicyUrl(),
                resources.getString(R.string.privacy_policy),
            )
        }
        binding.tvPrivacySettings.setOnClickListener {
            val consentManager = ConsentManager.getInstance(applicationContext)
            // Asks the ConsentManager instance for the privacy options form over this activity,
            // and the callback does nothing with the FormError it receives.
            consentManager.showPrivacyOptionsForm(this@AboutUsActivity) { formError: FormError? -> }
        }
        binding.tvTs.setOnClickListener {
            H5Activity.start(
                this,
                ProtocolUrls.getTermsOfServiceUrl(),
                resources.getString(R.string.terms_of_service),
            )
        }
        binding.tvRci.setOnClickListener {
            H5Activity.start(
                this,
                ProtocolUrls.getTortClaimsGuidelinesUrl(),
                resources.getString(R.string.reporting_copyright_infringement)
            )
        }
        binding.imgLogo.setOnClickListener {}
    }

    override fun loadData() {
    }

    private var index = 0
    private var timestamp: Long = 0
    private val timeoutMillis = 500


}
