/*
 * Returns the same Fragment instance it was constructed with on every call, never a new one.
 */
package com.brirevik.android.app.ui.page.me

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

class FragmentProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
