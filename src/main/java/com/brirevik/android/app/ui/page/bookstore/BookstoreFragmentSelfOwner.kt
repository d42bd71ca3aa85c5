/*
 * Returns the same fragment it was constructed with on every call.
 */
package com.brirevik.android.app.ui.page.bookstore

import androidx.fragment.app.Fragment

class BookstoreFragmentSelfOwner(
    private val thisViewModels: Fragment
) : Function0<Fragment> {
	override fun invoke(): Fragment {
		return thisViewModels
	}
}
