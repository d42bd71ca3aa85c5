/*
 * Inflates a FragmentTopTabBinding with the given fragment's layout inflater and returns it as a
 * plain ViewBinding, creating a new binding on each call.
 */
package com.brirevik.android.app.ui.page.bookstore

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.FragmentTopTabBinding
import com.brirevik.android.app.ui.page.base.BaseFragment

class ViewBindingInflater(private val fragment: BaseFragment<*, *>) :
    () -> ViewBinding {
    override fun invoke(): ViewBinding {
        val layoutInflater = fragment.layoutInflater
        return FragmentTopTabBinding.inflate(layoutInflater)
    }
}
