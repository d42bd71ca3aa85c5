/*
 * Declares the MVP contract for online placement debugging. It has one model of loading
 * operations, a base view with two specialised views, and a base presenter with ad and lifecycle
 * calls that three presenter roles extend. Model loads return nothing and report their results
 * asynchronously through success and error lambdas.
 */
package com.anythink.debug.contract.onlineplc

import android.app.Activity
import android.content.Context
import com.anythink.debug.bean.DebuggerError
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.bean.LoadAdBean
import com.anythink.debug.bean.OnlinePlcInfo
import com.anythink.debug.contract.base.IBaseModel
import com.anythink.debug.contract.base.IBasePresenter
import com.anythink.debug.contract.base.IBaseView
import org.json.JSONObject

interface OnlineAdPlcContract {
    interface Model : IBaseModel {
        /**
         * Both the map and its values may be null, so callers must handle a missing result and
         * missing entries.
         */
        fun buildParams(plcData: OnlinePlcInfo.PlcData?): Map<String, Any?>?
        fun loadPlcData(
            context: Context,
            plcData: OnlinePlcInfo.PlcData,
            onSuccess: (FoldListData) -> Unit,
            onError: (DebuggerError.Error) -> Unit
        )

        /**
         * Unlike loadPlcData, this starts from a response JSON the caller already holds and yields
         * a list of FoldListData rather than a single one.
         */
        fun loadPlcDataWithJson(
            context: Context,
            plcData: OnlinePlcInfo.PlcData,
            responseJson: JSONObject,
            onSuccess: (List<FoldListData>) -> Unit,
            onError: (DebuggerError.Error) -> Unit
        )

        /**
         * Loads the placement list without any placement data, reporting either the list or a
         * DebuggerError.Error.
         */
        fun loadPlcList(
            context: Context,
            onSuccess: (List<FoldListData>) -> Unit,
            onError: (DebuggerError.Error) -> Unit
        )
    }

    interface View : IBaseView {
        fun showError(error: DebuggerError.Error)
        /**
         * The empty default body lets views ignore messages; every other View method must be
         * implemented.
         */
        fun showMessage(msg: String) {}

        fun showFoldList(foldList: List<FoldListData>)
    }

    /**
     * OnlineAdPlcPresenter casts its View to this type when it creates the placement presenter.
     */
    interface PlcDebugView : View {
        fun showFoldItem(data: FoldListData)
        fun hideLoading()

        fun showPlcDetail(data: FoldListData)
        fun showAdSources(sources: List<OnlinePlcInfo.AdSourceData>)
    }

    /**
     * OnlineAdPlcPresenter casts its View to this type when it creates the ad source presenter.
     */
    interface AdSourceDebugView : View {
        fun showLoadAd(loadAd: LoadAdBean)
        fun showAdSourceDetail(data: FoldListData)
    }


    interface Presenter : IBasePresenter {
        fun start(context: Context?)
        fun loadAd(loadAdBean: LoadAdBean)
        /**
         * Checks readiness for one ad source by id, while isAdReady takes no id.
         */
        fun isAdSourceReady(adSourceId: String): Boolean
        fun pause()
        fun destroy()
        fun resume()
        fun stop()
        fun isAdReady(): Boolean
    }

    interface IDebugPlcPresenter : Presenter {
        /**
         * The parameter is the fully qualified android.view.View, because View here names the
         * contract's own nested interface.
         */
        fun showPlcDebug(context: Context, view: android.view.View?, item: FoldItem?, foldListData: FoldListData)
        fun loadPlcDebug(context: Context, plcData: OnlinePlcInfo.PlcData, position: Int, sourceId: Int)
        fun showPlcView(context: Context, plcViewData: OnlinePlcInfo.PlcViewData?)
    }

    interface IDebugPlcListPresenter : Presenter {
        fun loadPlcList(context: Context)
    }

    interface IDebugAdSourcePresenter : Presenter {
        fun openAdSourceDebug(activity: Activity?, item: FoldItem?)
    }
}
