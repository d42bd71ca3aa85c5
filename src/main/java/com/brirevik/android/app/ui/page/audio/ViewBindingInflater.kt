/*
 * A function object that inflates a new ActivityAudioBookBinding with the given activity's layout
 * inflater on each call and returns it as a plain ViewBinding.
 */
package com.brirevik.android.app.ui.page.audio

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.ActivityAudioBookBinding
import com.brirevik.android.app.ui.page.base.BaseActivity

class ViewBindingInflater(private val activity: BaseActivity<*, *>) : () -> ViewBinding {
    override fun invoke(): ViewBinding = ActivityAudioBookBinding.inflate(activity.layoutInflater)
}
