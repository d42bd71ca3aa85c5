/*
 * Builds the task-center layout binding, inflating it with the given fragment's layout inflater on
 * each call.
 */
package com.brirevik.android.app.ui.page.taskcenter

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.FragmentTaskCenterBinding
import com.brirevik.android.app.ui.page.base.BaseFragment

internal class ViewBindingFactory(
  private val fragment: BaseFragment<*, *>,
) : () -> ViewBinding {
  override fun invoke(): ViewBinding {
    return FragmentTaskCenterBinding.inflate(fragment.layoutInflater)
  }
}
