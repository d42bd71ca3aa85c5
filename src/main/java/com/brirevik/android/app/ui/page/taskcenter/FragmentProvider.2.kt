package com.brirevik.android.app.ui.page.taskcenter

import androidx.fragment.app.Fragment

internal class FragmentProvider(
  private val fragment: Fragment,
) : () -> Fragment {
  /**
   * Returns the same fragment instance on every call, never a new one.
   */
  override fun invoke(): Fragment {
    return fragment
  }
}
