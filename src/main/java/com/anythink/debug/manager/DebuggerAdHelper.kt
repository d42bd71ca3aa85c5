/*
 * Acts as a single app-wide entry point for both ad interfaces and forwards each call to one
 * lazily created AdSourceInfoUpdateImpl or AdImpressCallbackTransfer. Because this object holds
 * the only instance of each, the listener, the pending ad sources and the registered callbacks are
 * shared by every caller. Entries from addAdSource wait until refresh delivers them to whichever
 * listener was set last. For an id, registerCallback must run before notifyImpress, or the
 * impression reaches nothing.
 */
package com.anythink.debug.manager

import com.anythink.core.api.ATAdInfo
import com.anythink.debug.bean.OnlinePlcInfo

object DebuggerAdHelper : AdInterface.IAdSourceInfoUpdate, AdInterface.IAdImpressCallbackTransfer{
    private val sourceInfoUpdate by lazy {
        AdSourceInfoUpdateImpl()
    }

    private val impressTransfer by lazy {
        AdImpressCallbackTransfer()
    }

    private fun getImpressTransfer():AdInterface.IAdImpressCallbackTransfer{
        return impressTransfer
    }

    private fun getSourceInfoUpdate():AdInterface.IAdSourceInfoUpdate{
        return sourceInfoUpdate
    }

    override fun addAdSource(adSourceData: OnlinePlcInfo.AdSourceData) {
        getSourceInfoUpdate().addAdSource(adSourceData)
    }

    override fun refresh() {
        getSourceInfoUpdate().refresh()
    }

    override fun setListener(listener:AdInterface.IAdSourceInfoUpdateListener?){
        getSourceInfoUpdate().setListener(listener)
    }

    override fun registerCallback(adSourceId:String, adImpressCallback:AdInterface.IAdImpressCallback){
        getImpressTransfer().registerCallback(adSourceId, adImpressCallback)
    }

    override fun notifyImpress(adSourceId:String, adInfo:ATAdInfo?){
        getImpressTransfer().notifyImpress(adSourceId, adInfo)
    }

    override fun hasCallback(adSourceId:String):Boolean{
        return getImpressTransfer().hasCallback(adSourceId)
    }

    override fun clearCallbacks(){
        getImpressTransfer().clearCallbacks()
    }
}
