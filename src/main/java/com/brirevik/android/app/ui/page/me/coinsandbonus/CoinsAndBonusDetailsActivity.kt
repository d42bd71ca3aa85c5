/*
 * Shows coin and bonus history as two tabs, received and consumed, in a ViewPager linked to a
 * TabLayout. loadData fills the parallel titles and fragments lists, then sets the adapter, which
 * serves both lists by index. Tab labels come from getPageTitle. Each page fragment is first
 * looked up in the fragment manager so restored fragments are reused.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus

import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ActivityCoinsAndBonusDetailsBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CoinsAndBonusDetailsActivity :
    Hilt_CoinsAndBonusDetailsActivity<ActivityCoinsAndBonusDetailsBinding, CoinsAndBonusDetailsViewModel>() {

    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityCoinsAndBonusDetailsBinding.inflate(layoutInflater)}
    override val viewModel by viewModels<CoinsAndBonusDetailsViewModel>()
    /**
     * Index i here matches titles[i]. The adapter's page count comes from titles, so both lists
     * must grow together.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private val titles: MutableList<String> = ArrayList()

    override fun initView() {
        binding.toolbar.showTitle(getString(R.string.coins_and_bonus_details))
    }

    override fun loadData() {
        titles.add(getString(R.string.received))
        titles.add(getString(R.string.consumed))
        fragments.add(findPagerFragment(binding.viewPager,0, ReceivedFragment.newInstance()))
        fragments.add(findPagerFragment(binding.viewPager,1, ConsumedFragment.newInstance()))
        binding.viewPager.adapter = SimpleFragmentPagerAdapter(supportFragmentManager)
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    fun findPagerFragment(pager: ViewPager,position:Int,fragment: Fragment): Fragment{
        // The tag follows FragmentPagerAdapter's own naming, "android:switcher:" plus pager id
        // plus position. For position 1 this gives "android:switcher:<id>:1", so a fragment
        // restored after recreation is found and the fresh instance is discarded.
        val sf = "android:switcher:" + pager.id + ":" + position
        return supportFragmentManager.findFragmentByTag(sf) ?: fragment
    }

    /**
     * It is inner so it can read the activity's titles and fragments lists directly.
     */
    inner class SimpleFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return titles.size
        }

        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getPageTitle(i: Int): CharSequence {
            return titles[i]
        }

        // Pages are kept alive instead of being removed when off screen
        override fun destroyItem(container: ViewGroup, i: Int, `object`: Any) {}
    }

}
