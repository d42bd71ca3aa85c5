package com.anythink.debug.view.bean

import com.anythink.debug.R

/** A plain fold title with the fold arrow. */
class FoldTitleViewBean(
    title: String,
    val arrowVisibility: Int = android.view.View.VISIBLE
) : BaseTitleViewBean(R.layout.brilano_debug_item_fold_title, title)
