/*
 * Builds the search screen's view binding by inflating ActivitySearchBinding with the activity's
 * layout inflater, and returns it as a plain ViewBinding on each call.
 */
package com.brirevik.android.app.ui.page.bookstore.search

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.ActivitySearchBinding
import com.brirevik.android.app.ui.page.base.BaseActivity

class ViewBindingFactory(private val activity: BaseActivity<*, *>) :
    () -> ViewBinding {

    override fun invoke(): ViewBinding {
        val layoutInflater: LayoutInflater = activity.layoutInflater
        return ActivitySearchBinding.inflate(
            layoutInflater
        )
    }
}
