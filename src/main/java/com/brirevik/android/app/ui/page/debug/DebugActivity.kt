/*
 * Shows a debug screen that fills its fragment_root container with a new MainDebugFragment and
 * pads its root view for the status bar. initView attaches the inset listener, and loadData places
 * the fragment.
 */
package com.brirevik.android.app.ui.page.debug

import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentTransaction
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ActivityDebugBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.debug.fragment.MainDebugFragment
import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel
import kotlin.LazyThreadSafetyMode

class DebugActivity : BaseActivity<ActivityDebugBinding, DebugViewModel>() {
    /**
     * The synchronized lazy delegate inflates the layout once, on first access, and reuses that
     * binding afterwards.
     */
    override val binding: ActivityDebugBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ ActivityDebugBinding.inflate(layoutInflater) }
    override val viewModel: DebugViewModel by viewModels()
    override fun initView() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    override fun loadData() {
        val fragment = MainDebugFragment.newInstance()
        // Replace removes whatever fragment already sits in fragment_root, so each loadData call
        // leaves exactly one fresh MainDebugFragment there.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_root, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }
}
