/*
 * A tab-bar entry that satisfies CustomTabEntity using one title, one icon resource and an order
 * value. The one-letter accessors a, b and c return iconResId, title and order.
 */
package com.brirevik.android.app.ui.page.main

import com.flyco.tablayout.listener.CustomTabEntity

class TabItem(title: String, iconResId: Int, order: Int): CustomTabEntity {

    var title: String
    var iconResId: Int
    var order: Int

    init {
        this.title = title
        this.iconResId = iconResId
        this.order = order
    }

    fun a(): Int {
        return iconResId
    }

    fun b(): String {
        return title
    }

    fun c(): Int {
        return order
    }

    // The tab bar's entry: one icon for both states.
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = iconResId

    override fun getTabUnselectedIcon(): Int = iconResId
}
