package com.brirevik.android.app.ui.page.widget.slidetab

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * A tab strip for a classic ViewPager; the tab titles come from the pager adapter's page titles.
 */
class NiftyTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.tabStyle
) : TabLayout(context, attrs, defStyleAttr) {

    fun setTitleColors(normalColor: Int, selectedColor: Int) {
        setTabTextColors(normalColor, selectedColor)
    }
}
