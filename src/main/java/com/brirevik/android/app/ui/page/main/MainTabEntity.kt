package com.brirevik.android.app.ui.page.main

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * One tab of the main screen's bottom bar: its title and the icons for the selected and the
 * unselected state.
 */
class MainTabEntity(
    private val title: String,
    private val selectedIcon: Int,
    private val unselectedIcon: Int
) : CustomTabEntity {

    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unselectedIcon
}
