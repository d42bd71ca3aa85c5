/*
 * Forwards view requests to the model: load shows the two top sections once they arrive, and
 * selectItem shows the vendor sections for the chosen item.
 */
package com.anythink.debug.contract.ump

import com.anythink.debug.bean.FoldItem

class UmpPresenter(
    private val view: UmpContract.View,
    private val umpModel: UmpContract.Model
) : UmpContract.Presenter {

    override fun load() {
        umpModel.loadFoldList {
            view.showFoldList(it)
        }
    }

    override fun selectItem(selectItem: FoldItem?) {
        val list = umpModel.getFoldList(selectItem)
        view.showFoldList(list)
    }
}
