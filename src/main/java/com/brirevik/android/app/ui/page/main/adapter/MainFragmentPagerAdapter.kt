/*
 * The pager adapter for the main screen's five tabs: Bookstore, then Shorts and Bookshelf when
 * shortsEnabled is true, or else Bookshelf and Rank, then Task and Me. The list filled in init
 * sets the count and backs getFragment. When ViewPager2 calls createFragment, a fresh fragment is
 * built for that position and written over the list entry. After that, getFragment returns the
 * instance the pager actually hosts, not the one from init.
 */
package com.brirevik.android.app.ui.page.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brirevik.android.app.ui.page.bookshelf.BookshelfFragment
import com.brirevik.android.app.ui.page.bookstore.BookstoreFragment
import com.brirevik.android.app.ui.page.me.MeFragment
import com.brirevik.android.app.ui.page.rank.RankFragment
import com.brirevik.android.app.ui.page.shorts.ShortTabFragment
import com.brirevik.android.app.ui.page.taskcenter.TaskFragment

class MainFragmentPagerAdapter(fragmentActivity: FragmentActivity, val shortsEnabled: Boolean) :
    FragmentStateAdapter(fragmentActivity) {

    /**
     * Each fragment is built once in init. createFragment builds a fresh instance for its
     * position and stores it in place of the previous one.
     */
    private val fragments = mutableListOf<Fragment>()

    init {
        addFragments()
    }

    fun getFragment(index: Int): Fragment =
        fragments[index]

    /**
     * The order of adds defines the tab positions and must stay in step with the position mapping
     * in newFragment.
     */
    fun addFragments() {
        fragments.add(BookstoreFragment.newInstance())
        if (shortsEnabled) {
            fragments.add(ShortTabFragment.newInstance())
            fragments.add(BookshelfFragment.newInstance())
        } else {
            fragments.add(BookshelfFragment.newInstance())
            fragments.add(RankFragment.newInstance())
        }
        fragments.add(TaskFragment.create())
        fragments.add(MeFragment.newInstance())
    }

    /**
     * Replacing the list entry keeps getFragment pointing at the instance handed to ViewPager2.
     * Before the pager creates a position, getFragment returns the unattached instance from init.
     */
    override fun createFragment(position: Int): Fragment =
        newFragment(position).also { fragments[position] = it }

    /**
     * Positions 0 to 3 mirror addFragments. The else branch gives Me for position 4, and would do
     * so for any higher position.
     */
    private fun newFragment(position: Int): Fragment = when (position) {
        0 -> BookstoreFragment.newInstance()
        1 -> if (shortsEnabled) ShortTabFragment.newInstance() else BookshelfFragment.newInstance()
        2 -> if (shortsEnabled) BookshelfFragment.newInstance() else RankFragment.newInstance()
        3 -> TaskFragment.create()
        else -> MeFragment.newInstance()
    }

    /**
     * The count is 5 after init, whichever value shortsEnabled has.
     */
    override fun getItemCount() =
        fragments.size

}
