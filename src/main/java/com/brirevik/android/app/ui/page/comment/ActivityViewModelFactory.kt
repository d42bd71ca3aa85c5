package com.brirevik.android.app.ui.page.comment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the host activity's default view model factory for view models shared with the activity.
 */
class ActivityViewModelFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws when the fragment is unattached, so invoke only after attachment.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
