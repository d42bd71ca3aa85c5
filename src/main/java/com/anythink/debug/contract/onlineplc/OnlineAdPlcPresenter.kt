/*
 * One presenter implements all three presenter roles and delegates each to a sub-presenter created
 * on demand: placement debug, ad source debug and placement list. showPlcView, openAdSourceDebug
 * and loadPlcList create their sub-presenter on first use. loadPlcDebug and showPlcDebug only
 * forward to a placement presenter that already exists. Lifecycle and ad calls go to
 * activePresenter, and readiness queries return false when it is null. The DebuggerAdHelper object
 * is shared by both ad presenters.
 */
package com.anythink.debug.contract.onlineplc

import android.app.Activity
import android.content.Context
import android.view.View
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.bean.LoadAdBean
import com.anythink.debug.bean.OnlinePlcInfo
import com.anythink.debug.contract.onlineplc.presenter.OnlineAdAdSourceDebugPresenter
import com.anythink.debug.contract.onlineplc.presenter.OnlineAdPlcDebugPresenter
import com.anythink.debug.contract.onlineplc.presenter.OnlineAdPlcListPresenter
import com.anythink.debug.contract.onlineplc.presenter.OnlineAdPresenterTranslate
import com.anythink.debug.manager.DebuggerAdHelper

class OnlineAdPlcPresenter(
    private val view: OnlineAdPlcContract.View,
    private val model: OnlineAdPlcContract.Model
) : OnlineAdPlcContract.IDebugPlcPresenter, OnlineAdPlcContract.IDebugAdSourcePresenter, OnlineAdPlcContract.IDebugPlcListPresenter {
    /**
     * The helper is the DebuggerAdHelper object, resolved on first use and handed to each ad
     * presenter as it is created.
     */
    private val helperLazy = lazy { DebuggerAdHelper }
    private val helper by helperLazy

    private var plcDebugPresenter: OnlineAdPlcDebugPresenter? = null
    private var adSourcePresenter: OnlineAdAdSourceDebugPresenter? = null
    private var listPresenter: OnlineAdPlcListPresenter? = null

    // The ad source presenter, once created, takes precedence over the placement presenter.
    private val activePresenter: OnlineAdPlcContract.Presenter?
        get() = adSourcePresenter ?: plcDebugPresenter

    override fun showPlcView(context: Context, data: OnlinePlcInfo.PlcViewData?) {
        if (plcDebugPresenter == null) {
            // The cast requires the view to implement PlcDebugView; otherwise the first
            // showPlcView throws ClassCastException.
            plcDebugPresenter = OnlineAdPlcDebugPresenter(view as OnlineAdPlcContract.PlcDebugView, model, helper)
        }
        plcDebugPresenter?.showPlcView(context, data)
    }

    override fun loadPlcList(context: Context) {
        if (listPresenter == null) {
            // The list presenter is not part of activePresenter, so lifecycle calls other than
            // destroy never reach it.
            listPresenter = OnlineAdPlcListPresenter(view, model)
        }
        listPresenter?.loadPlcList(context)
    }

    /**
     * Once an ad source presenter exists, the placement presenter no longer receives lifecycle
     * calls other than destroy.
     */
    override fun destroy() {
        adSourcePresenter?.destroy()
        plcDebugPresenter?.destroy()
        listPresenter?.destroy()
    }

    override fun resume() {
        activePresenter?.resume()
    }

    override fun stop() {
        activePresenter?.stop()
    }

    /**
     * Returns false when neither the ad source nor the placement presenter has been created.
     */
    override fun isAdReady(): Boolean = activePresenter?.isAdReady() ?: false

    override fun loadPlcDebug(context: Context, plcData: OnlinePlcInfo.PlcData, position: Int, sourceId: Int) {
        // Does nothing until showPlcView has created the placement presenter.
        plcDebugPresenter?.loadPlcDebug(context, plcData, position, sourceId)
    }

    override fun pause() {
        activePresenter?.pause()
    }

    override fun showPlcDebug(context: Context, view: View?, item: FoldItem?, foldListData: FoldListData) {
        // Like loadPlcDebug, this is dropped before showPlcView runs.
        plcDebugPresenter?.showPlcDebug(context, view, item, foldListData)
    }

    override fun openAdSourceDebug(activity: Activity?, item: FoldItem?) {
        if (adSourcePresenter == null) {
            // The cast requires the view to implement AdSourceDebugView, so this fails on a view
            // that only implements PlcDebugView.
            adSourcePresenter = OnlineAdAdSourceDebugPresenter(view as OnlineAdPlcContract.AdSourceDebugView, model, helper)
        }
        adSourcePresenter?.openAdSourceDebug(activity, item)
        // The debug callback is set again after each openAdSourceDebug and passes every load
        // status to OnlineAdPresenterTranslate.handleAdLoadStatus.
        adSourcePresenter?.setDebugCallback { adInfo, adLoadStatus ->
            OnlineAdPresenterTranslate.handleAdLoadStatus(adInfo, adLoadStatus)
        }
    }

    override fun loadAd(loadAdBean: LoadAdBean) {
        activePresenter?.loadAd(loadAdBean)
    }

    override fun isAdSourceReady(adSourceId: String): Boolean = activePresenter?.isAdSourceReady(adSourceId) ?: false

    override fun start(context: Context?) {
        // A start call made before either ad presenter exists is dropped.
        activePresenter?.start(context)
    }
}
