/*
 * Defines the integration check page's three roles. The model builds the fold list of network
 * states and hands it back through a callback. The view shows that list, the debug mode dialogs
 * and toasts. The presenter drives loading and debug mode switching. The View's default methods
 * map the names the presenter calls onto the view's own callbacks.
 */
package com.anythink.debug.contract.integratecheck

import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.contract.base.IBaseModel
import com.anythink.debug.contract.base.IBasePresenter
import com.anythink.debug.contract.base.IBaseView

/** The integration check page: each network's SDK and adapter state, and the debug mode switch. */
interface IntegrateCheckContract {

    interface Model : IBaseModel {
        /**
         * The list goes to callback rather than being returned, so a model can build it off the
         * main thread and deliver it later.
         */
        fun fetchFoldList(callback: (MutableList<FoldListData>) -> Unit)
    }

    interface View : IBaseView {
        fun showFoldList(foldListDataList: MutableList<FoldListData>)

        fun setDebuggerMode(isOpened: Boolean)

        fun showToast(message: String?)

        fun onOpenDebugModeSuccess(item: FoldItem?)

        fun onOpenDebugModeFailed(errorMsg: String)

        fun onTipDialogShow(isOpenDebugMode: Boolean)

        /** The SDK allowed switching debug mode to [enabled]: confirm it with the user. */
        fun updateDebugModeSwitch(enabled: Boolean) = onTipDialogShow(enabled)

        /**
         * A tip is shown as a toast with the same text.
         */
        fun showTips(message: String) = showToast(message)

        /**
         * A failure dialog goes through onOpenDebugModeFailed with the same message.
         */
        fun showFailedDialog(message: String) = onOpenDebugModeFailed(message)

        /**
         * Showing a row's detail reaches the view through onOpenDebugModeSuccess with the same
         * item, which may be null.
         */
        fun showFoldItemDetail(item: FoldItem?) = onOpenDebugModeSuccess(item)
    }

    interface Presenter : IBasePresenter {
        fun loadFoldList()

        fun isDebugEnabled(): Boolean

        fun setDebugEnabled(enabled: Boolean)

        fun startDebugger(enabled: Boolean)

        fun stopDebugger()

        fun openFoldItem(item: FoldItem?, showDetail: Boolean)
    }
}
