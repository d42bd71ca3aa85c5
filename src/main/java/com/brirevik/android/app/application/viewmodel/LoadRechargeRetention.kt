package com.brirevik.android.app.application.viewmodel

import app.cache.PrefsManager
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager

/**
 * Fetches recharge retention data for the float card.
 * The saved template id is only used when the float view is not shown.
 */
suspend fun MyAppViewModel.loadRechargeRetention(showFloatView: Boolean = false, fromAudio: Boolean = false, fromShort: Boolean = false) {
    // An unsaved id reads as the empty default, so both branches can pass an empty string.
    val templateId = if (!showFloatView) PrefsManager.getString("recharge_template_id", "") else ""
    FloatRechargeManager.fetchRechargeRetention(templateId, showFloatView, fromAudio, fromShort)
}
