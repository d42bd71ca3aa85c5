/*
 * Handles each emitted config by reading the rewards URL again from the app-wide view model and
 * updating the fragment to match. The emitted value itself is never read.
 */
package com.brirevik.android.app.ui.page.taskcenter

import android.text.TextUtils
import android.view.View
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.ConfigBean
import kotlinx.coroutines.flow.FlowCollector

internal class ConfigCollector(
    private val fragment: TaskCenterFragment,
) : FlowCollector<ConfigBean> {
    override suspend fun emit(value: ConfigBean) {
        fragment.apply {
            currentUrl = MyApp.getInstance().myAppViewModel.getRewardsUrl()
            // TextUtils.isEmpty treats null and an empty string alike, so both hide the web view
            // and show the empty-state error.
            if (TextUtils.isEmpty(currentUrl)) {
                binding.webviewLayout.visibility = View.GONE
                binding.rootGlobalError.visibility = View.VISIBLE
                binding.imgError.setImageResource(R.drawable.ic_new_empty_bg)
                binding.tvError.text = getString(R.string.loading_failed_please_retry)
            } else {
                binding.rootGlobalError.visibility = View.GONE
                // currentUrl is a mutable property, so it is checked for null again here rather
                // than smart-cast.
                currentUrl?.let { loadWithDomainPolling(it) }
            }
        }
    }
}
