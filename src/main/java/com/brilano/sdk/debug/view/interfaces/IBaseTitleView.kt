package com.brilano.sdk.debug.view.interfaces

import com.brilano.sdk.debug.view.bean.BaseTitleViewBean

/** A fold list's title view: given its bean, then built. */
interface IBaseTitleView<VB : BaseTitleViewBean> {
    fun setTitleViewBean(titleViewBean: VB)

    fun initView()
}
