/*
 * Inflates the reader layout binding with the activity's layout inflater each time it is invoked,
 * with no parent view.
 */
package com.brirevik.android.app.ui.page.book

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.ActivityReaderBinding
import com.brirevik.android.app.ui.page.base.BaseActivity

class ReaderBindingFactory(private val activity: BaseActivity<*, *>) : Function0<ViewBinding> {
    override fun invoke(): ViewBinding = ActivityReaderBinding.inflate(activity.layoutInflater)
}
