package com.anythink.debug.bean

/** How a fold row is drawn: colours, the right-hand icon and text. 0 means "the view's default". */
data class FoldItemViewData(
    val imageSrcId: Int = 0,
    val rightText: String? = null,
    val rightTextColor: Int = 0,
    val leftTextColor: Int = 0,
    val imageVisibility: Int = 0,
    val textColorId: Int = 0,
    val subTitle: String? = null,
    val subTitleColor: Int = 0,
    val iconRes: Int = 0
)
