/*
 * Wraps a fragment in a zero-argument function that returns that same fragment on every call.
 */
package com.brirevik.android.app.ui.page.bookstore

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentProducer(private val thisref: Fragment) : Lambda<Fragment>(0), () -> Fragment {
    override fun invoke(): Fragment {
        return thisref
    }
}
