/*
 * Keeps one impression callback per ad source id and routes each impression event to the callback
 * registered for that id.
 */
package com.anythink.debug.manager

import com.anythink.core.api.ATAdInfo

class AdImpressCallbackTransfer : AdInterface.IAdImpressCallbackTransfer{

    private val impressCallbacks by lazy {
        mutableMapOf<String, AdInterface.IAdImpressCallback>()
    }

    override fun registerCallback(adSourceId:String, adImpressCallback:AdInterface.IAdImpressCallback){
        // Registering again for the same id replaces the earlier callback.
        impressCallbacks[adSourceId] = adImpressCallback
    }

    override fun notifyImpress(adSourceId:String, adInfo:ATAdInfo?){
        // Ids with no callback are ignored, and a null adInfo is still passed on.
        impressCallbacks[adSourceId]?.onAdImpressed(adInfo)
    }

    override fun hasCallback(adSourceId:String):Boolean{
        return impressCallbacks.containsKey(adSourceId)
    }

    override fun clearCallbacks(){
        impressCallbacks.clear()
    }
}
