/*
 * Builds the main screen's view binding on demand by inflating its layout with the given
 * activity's layout inflater, returned as a plain ViewBinding.
 */
package com.brirevik.android.app.ui.page.main

import androidx.viewbinding.ViewBinding

import com.brirevik.android.app.databinding.ActivityMainBinding
import com.brirevik.android.app.ui.page.base.BaseActivity

class ViewBindingInflater(private val activity: BaseActivity<*, *>) : () -> ViewBinding {
    override fun invoke(): ViewBinding {
        return ActivityMainBinding.inflate(activity.layoutInflater)
    }
}
