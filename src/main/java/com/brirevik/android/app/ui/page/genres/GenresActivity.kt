/*
 * Hosts a genres fragment inside a Hilt-injected activity, with the source that opened the screen
 * carried in an intent extra. Callers launch it with start or startWithSource. loadData then
 * builds a new fragment that shows a back button, gives it that source as its channel type, and
 * puts it in the fragment root container.
 */
package com.brirevik.android.app.ui.page.genres

import android.content.Intent
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ActivityGenresBinding
import com.brirevik.android.app.ui.page.genres.viewmodel.GenresViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class GenresActivity : Hilt_GenresActivity<ActivityGenresBinding, GenresViewModel>() {
    /**
     * The binding is inflated once, on first access, and the synchronized lazy makes concurrent
     * first reads share that one instance.
     */
    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityGenresBinding.inflate(layoutInflater)
    }

    override val viewModel: GenresViewModel by viewModels()

    companion object {
        const val EXTRA_FIRST_SOURCE = "firstSource"

        @JvmStatic
        fun start(activity: FragmentActivity?) {
            startWithSource(activity)
        }

        @JvmStatic
        @JvmOverloads
        fun startWithSource(activity: FragmentActivity?, firstSource: String = "discover") {
            activity?.startActivity(
                Intent(activity, GenresActivity::class.java).apply {
                    putExtra(EXTRA_FIRST_SOURCE, firstSource)
                }
            )
        }
    }



    override fun initView() {

    }

    override fun loadData() {
        val genresFragment = GenresFragment.newInstance()
        genresFragment.isShowBackButton = true
        // Falls back to discover when the extra is missing, which matches the launcher's default.
        genresFragment.channelType = (intent?.getStringExtra(EXTRA_FIRST_SOURCE) ?: "discover")

        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_root, genresFragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
    }
}
