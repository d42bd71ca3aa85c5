/*
 * Pairs an adapter position with its view for observeEdgeItems; empty is fixed from the index at
 * construction, and comparisons use the index alone.
 */
package com.brirevik.android.app.ui.page.widget

import android.view.View

data class ViewItem(var index: Int, var view: View?) {
    val empty = index < 0

    fun isAfter(item: ViewItem): Boolean {
        return index > item.index
    }

    fun isBefore(item: ViewItem): Boolean {
        return index < item.index
    }

    override fun toString(): String {
        return "Item(index=$index, view=$view)"
    }
}
