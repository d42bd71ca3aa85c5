package com.anythink.debug.view.listener

import android.view.View
import com.anythink.debug.bean.FoldItem

/** Clicks on the rows of a fold list. Every callback does nothing unless overridden. */
interface FoldItemViewClickListener {
    fun onItemClick(view: View?, item: FoldItem?) {}

    fun onItemLongClick(view: View?, item: FoldItem?): Boolean = false

    /** The group spinner of a placement row was tapped; [anchor] is where its popup goes. */
    fun onSpinnerClick(anchor: View?, item: FoldItem?) {}

    /** A placement listed under [item] was tapped. */
    fun onItemClick(item: FoldItem?, title: String, values: List<String>) {}
}
