/*
 * Contract for opening a URL for an ad object. It defaults to a view intent action, no headers and
 * no background tasks, and returns a Boolean.
 */
package com.unity3d.ads.core.domain

import android.content.Intent
import com.unity3d.ads.core.data.model.AdObject

interface HandleOpenUrl {
    suspend operator fun invoke(
        adObject: AdObject,
        url: String,
        referrer: String?,
        action: String? = Intent.ACTION_VIEW,
        headers: Map<String, Any>? = null,
        allowBgTasks: Boolean = false,
    ): Boolean
}
