/*
 * Supplies the activity's view binding on demand: each invoke inflates a new genre tag search
 * layout binding with the given activity's layout inflater.
 */
package com.brirevik.android.app.ui.page.genres

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.ActivityGenreTagSearchBinding
import com.brirevik.android.app.ui.page.base.BaseActivity

class GenreTagSearchBindingFactory(
    private val activity: BaseActivity<*, *>
) : Function0<ViewBinding> {
    override fun invoke(): ViewBinding =
        ActivityGenreTagSearchBinding.inflate(activity.layoutInflater)
}
