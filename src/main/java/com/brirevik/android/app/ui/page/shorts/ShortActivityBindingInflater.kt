/*
 * Supplies the short page's view binding. Each invoke inflates a new ActivityShortBinding with the
 * activity's layout inflater, serving callers that expect a no-argument function returning a
 * ViewBinding.
 */
package com.brirevik.android.app.ui.page.shorts

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.ActivityShortBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import kotlin.jvm.functions.Function0

class ShortActivityBindingInflater(private val activity: BaseActivity<*, *>) :
    Function0<ViewBinding> {

    override fun invoke(): ViewBinding {
        return ActivityShortBinding.inflate(activity.getLayoutInflater())
    }
}
