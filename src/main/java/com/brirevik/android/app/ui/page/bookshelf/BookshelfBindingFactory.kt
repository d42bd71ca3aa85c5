/*
 * Supplies the bookshelf layout binding on demand by inflating FragmentBookShelfBinding with the
 * held fragment's layout inflater and returning it as a plain ViewBinding.
 */
package com.brirevik.android.app.ui.page.bookshelf

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.FragmentBookShelfBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import kotlin.jvm.functions.Function0

/**
 * Inflates the bookshelf view binding with the fragment's layout inflater.
 */
internal class BookshelfBindingFactory : Function0<ViewBinding> {

    private val fragment: BaseFragment<*, *>

    constructor(fragment: BaseFragment<*, *>) {
        this.fragment = fragment
    }

    /**
     * Each call inflates a new binding, so a caller that needs one instance must keep it.
     */
    override fun invoke(): ViewBinding {
        return FragmentBookShelfBinding.inflate(fragment.layoutInflater)
    }
}
