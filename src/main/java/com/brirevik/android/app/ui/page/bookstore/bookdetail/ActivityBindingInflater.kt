/*
 * Inflates the book detail ActivityBookDetailBinding with the given activity's layout inflater and
 * returns it as a generic ViewBinding, creating a new binding on each call.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.ActivityBookDetailBinding
import com.brirevik.android.app.ui.page.base.BaseActivity

class ActivityBindingInflater(private val activity: BaseActivity<*, *>) :
    () -> ViewBinding {
    override fun invoke(): ViewBinding {
        val layoutInflater = activity.layoutInflater
        return ActivityBookDetailBinding.inflate(layoutInflater)
    }
}
