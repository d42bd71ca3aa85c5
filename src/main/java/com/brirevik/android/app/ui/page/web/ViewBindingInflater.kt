/*
 * Inflates a new ActivityPayH5Binding with the activity's layout inflater on every invocation and
 * returns it typed only as ViewBinding.
 */
package com.brirevik.android.app.ui.page.web

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.ActivityPayH5Binding
import com.brirevik.android.app.ui.page.base.BaseActivity
import kotlin.jvm.functions.Function0

internal class ViewBindingInflater(
    private val activity: BaseActivity<*, *>
) : Function0<ViewBinding> {
    override fun invoke(): ViewBinding {
        return ActivityPayH5Binding.inflate(activity.layoutInflater)
    }
}
