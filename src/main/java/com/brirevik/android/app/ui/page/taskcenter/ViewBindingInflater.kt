/*
 * Supplies a freshly inflated task-center binding from the given fragment's layout inflater on
 * every call, typed as a plain ViewBinding.
 */
package com.brirevik.android.app.ui.page.taskcenter

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.FragmentTaskCenterBinding
import com.brirevik.android.app.ui.page.base.BaseFragment

internal class ViewBindingInflater(
    private val fragment: BaseFragment<*, *>,
) : kotlin.jvm.functions.Function0<ViewBinding> {
    override fun invoke(): ViewBinding =
        FragmentTaskCenterBinding.inflate(fragment.layoutInflater)
}
