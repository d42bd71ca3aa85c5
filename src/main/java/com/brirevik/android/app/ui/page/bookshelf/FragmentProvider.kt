/*
 * Wraps one fixed fragment as a zero-argument function that returns that same instance on every
 * call.
 */
package com.brirevik.android.app.ui.page.bookshelf

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

internal class FragmentProvider : Function0<Fragment> {

    override fun invoke(): Fragment {
        return fragment
    }

    private val fragment: Fragment

    constructor(fragment: Fragment) {
        this.fragment = fragment
    }
}
