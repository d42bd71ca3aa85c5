package com.anythink.debug.view.bean

import com.anythink.debug.R

/** A fold title with two texts on the right, one over the other. */
class ThreeElementTitleViewBean(
    title: String,
    val rightTopText: String = "",
    val rightBottomText: String = ""
) : BaseTitleViewBean(R.layout.brilano_debug_item_fold_three_title, title)
