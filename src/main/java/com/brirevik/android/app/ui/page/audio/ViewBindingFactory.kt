/*
 * A no-argument function that inflates a fresh ActivityAudioBookBinding from the given activity's
 * layout inflater on every call, whatever the activity's own type.
 */
package com.brirevik.android.app.ui.page.audio

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.ActivityAudioBookBinding
import com.brirevik.android.app.ui.page.base.BaseActivity

/**
 * 视图绑定工厂
 */
class ViewBindingFactory(private val activity: BaseActivity<*, *>) : () -> ViewBinding {
    override fun invoke(): ViewBinding {
        return ActivityAudioBookBinding.inflate(activity.layoutInflater)
    }
}
