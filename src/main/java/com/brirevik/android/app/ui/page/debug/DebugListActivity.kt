/*
 * Shows one debug fragment chosen by an integer code passed in the launching intent. Callers go
 * through start, which stores the code under the "type" extra. initView reads it into fragmentType
 * and then calls showInitialFragment. That method asks createFragment for a fragment and puts it
 * in fragment_root. Codes 6 to 9 map to fragments; every other code, including TYPE_1 to TYPE_5
 * and 0, leaves the container empty.
 */
package com.brirevik.android.app.ui.page.debug

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ActivityDebugBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.debug.fragment.DebugHostSwitchFragment
import com.brirevik.android.app.ui.page.debug.fragment.DebugHttpsHostVerifyConfigFragment
import com.brirevik.android.app.ui.page.debug.fragment.DebugLanguageZhFragment
import com.brirevik.android.app.ui.page.debug.fragment.DebugLogFragment
import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel
import kotlin.LazyThreadSafetyMode

class DebugListActivity : BaseActivity<ActivityDebugBinding, DebugViewModel>() {
    companion object {
        private const val TYPE_SHOW = "type"
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
        const val TYPE_5 = 5
        const val TYPE_6 = 6
        const val TYPE_7 = 7
        const val TYPE_8 = 8
        const val TYPE_9 = 9
        /**
         * Any int is accepted as child, and no range check happens here.
         */
        fun start(context: Context, child: Int){
            val intent = Intent(context, DebugListActivity::class.java)
            intent.putExtra(TYPE_SHOW, child)
            context.startActivity(intent)
        }
    }
    override val binding: ActivityDebugBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ ActivityDebugBinding.inflate(layoutInflater) }
    override val viewModel: DebugViewModel by viewModels()
    /**
     * The default of 0 matches no case in createFragment.
     */
    var fragmentType = 0
    override fun initView() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // A null intent or a missing extra both fall back to 0, which shows nothing.
        fragmentType = intent?.getIntExtra(TYPE_SHOW, 0)?:0
        // This must run after fragmentType is assigned, because createFragment reads that field.
        showInitialFragment()
    }

    /**
     * Left empty because the fragment is already placed during initView.
     */
    override fun loadData() {

    }

    fun showInitialFragment() {
        // A null result skips the transaction entirely, so no fragment is added.
        createFragment(fragmentType)?.let { fragment ->
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_root, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
    }

    fun createFragment(type: Int): Fragment? {
        // For example, start(context, TYPE_7) yields
        // DebugHttpsHostVerifyConfigFragment.createInstance(), while start(context, TYPE_3) falls
        // to else and returns null.
        return when (type) {
            TYPE_6 -> DebugLogFragment.newInstance()
            TYPE_7 -> DebugHttpsHostVerifyConfigFragment.createInstance()
            TYPE_8 -> DebugLanguageZhFragment.newInstance()
            TYPE_9 -> DebugHostSwitchFragment.newInstance()
            else -> null
        }
    }
}
