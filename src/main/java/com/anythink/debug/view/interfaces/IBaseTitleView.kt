package com.anythink.debug.view.interfaces

import com.anythink.debug.view.bean.BaseTitleViewBean

/** A fold list's title view: given its bean, then built. */
interface IBaseTitleView<VB : BaseTitleViewBean> {
    fun setTitleViewBean(titleViewBean: VB)

    fun initView()
}
