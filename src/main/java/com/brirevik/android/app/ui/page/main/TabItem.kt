package com.brirevik.android.app.ui.page.main

import g6.a_2

/**
 * a(), b() and c() return the icon resource, title and order given at construction.
 */
class TabItem(title: String, iconResId: Int, order: Int): a_2 {

    var title: String
    var iconResId: Int
    var order: Int

    init {
        this.title = title
        this.iconResId = iconResId
        this.order = order
    }

    override fun a(): Int {
        return iconResId
    }

    override fun b(): String {
        return title
    }

    override fun c(): Int {
        return order
    }
}
