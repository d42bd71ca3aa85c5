package com.brirevik.android.app.ui.page.widget.slidetab

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * A tab strip for a ViewPager2: the titles are set first, then the pager is attached; the tab
 * texts follow the titles whenever they change (populateFromPagerAdapter re-applies them).
 */
class NiftyTab2Layout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.tabStyle
) : TabLayout(context, attrs, defStyleAttr) {

    private val titles = ArrayList<String>()
    private var mediator: TabLayoutMediator? = null

    fun setTitles(titles: List<String>?) {
        this.titles.clear()
        titles?.let { this.titles.addAll(it) }
        populateFromPagerAdapter()
    }

    fun setTitles(titles: Array<String>?) = setTitles(titles?.toList())

    fun setupWithViewPager(viewPager: ViewPager2) {
        mediator?.detach()
        mediator = TabLayoutMediator(this, viewPager) { tab, position ->
            tab.text = titles.getOrNull(position) ?: ""
        }.also { it.attach() }
    }

    /** Text colours of unselected and selected tabs. */
    fun setTitleColors(normalColor: Int, selectedColor: Int) {
        setTabTextColors(normalColor, selectedColor)
    }

    /** Writes the current titles into the existing tabs. */
    private fun populateFromPagerAdapter() {
        for (i in 0 until tabCount) {
            getTabAt(i)?.text = titles.getOrNull(i) ?: ""
        }
    }
}
