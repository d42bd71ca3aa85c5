/*
 * Reacts to each emitted config by reading the VIP-center URL from the app view model and storing
 * it on the fragment. A non-empty URL hides the error panel and loads the page. A null or empty
 * URL shows the error panel with the empty image and a retry message.
 */
package com.brirevik.android.app.ui.page.taskcenter

import android.text.TextUtils
import android.view.View
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.ConfigBean
import kotlinx.coroutines.flow.FlowCollector

internal class VipCenterConfigCollector<T>(
  private val fragment: VipCenterFragment,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // The cast throws a ClassCastException if the flow emits anything other than a ConfigBean. The
    // bean's contents are never read.
    applyConfig(value as ConfigBean)
  }

  private suspend fun applyConfig(configBean: ConfigBean) {
    fragment.currentUrl = MyApp.getInstance().myAppViewModel.getVipCenterUrl()
    if (!TextUtils.isEmpty(fragment.currentUrl)) {
      fragment.binding.rootGlobalError.visibility = View.GONE
      // currentUrl is a mutable property of another object, so it cannot be smart-cast after the
      // isEmpty check and is read again here.
      val startUrl = fragment.currentUrl ?: return
      fragment.loadPrimaryUrl(startUrl)
    } else {
      val context = fragment
      fragment.binding.rootGlobalError.visibility = View.VISIBLE
      fragment.binding.imgError.setImageResource(R.drawable.ic_new_empty_bg)
      fragment.binding.tvError.text = context.getString(R.string.loading_failed_please_retry)
    }
  }
}
