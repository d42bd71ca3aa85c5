/*
 * Wraps one fragment as a no-argument function that always returns that same instance.
 */
package com.brirevik.android.app.ui.page.taskcenter

import androidx.fragment.app.Fragment

internal class FragmentProvider(
    private val fragment: Fragment,
) : kotlin.jvm.functions.Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
