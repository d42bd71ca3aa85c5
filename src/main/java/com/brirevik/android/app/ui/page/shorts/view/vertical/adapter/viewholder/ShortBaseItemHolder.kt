/*
 * Base holder over a binding's root that gives every item holder empty click and long-click
 * handlers to override.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.book.model.ShortParagraphBuf

open class ShortBaseItemHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root),
    ShortItemActionListener {
    /**
     * Subclasses set this after first sizing their root, so later binds skip that setup.
     */
    var isBound = false
    override fun onItemClick(model: ShortParagraphBuf, position: Int) {

    }

    override fun onItemLongClick(model: ShortParagraphBuf) {

    }
}
