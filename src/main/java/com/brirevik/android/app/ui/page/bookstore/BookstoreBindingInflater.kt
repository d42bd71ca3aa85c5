/*
 * Inflates a new FragmentBookStoreBinding on every call, using the given fragment's
 * layoutInflater, and returns it typed as a plain ViewBinding.
 */
package com.brirevik.android.app.ui.page.bookstore

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.FragmentBookStoreBinding
import com.brirevik.android.app.ui.page.base.BaseFragment

class BookstoreBindingInflater(
    private val fragment: BaseFragment<*, *>
) : Function0<ViewBinding> {
	override fun invoke(): ViewBinding {
		return FragmentBookStoreBinding.inflate(fragment.layoutInflater)
	}
}
