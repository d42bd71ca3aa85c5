/*
 * Collects ad source entries and hands them to the listener as one batch on refresh, after which
 * the buffer starts empty again.
 */
package com.anythink.debug.manager

import com.anythink.debug.bean.OnlinePlcInfo

class AdSourceInfoUpdateImpl : AdInterface.IAdSourceInfoUpdate {

    private var listener:AdInterface.IAdSourceInfoUpdateListener? = null
    private val adSourceDataList by lazy {
        mutableListOf<OnlinePlcInfo.AdSourceData>()
    }

    override fun refresh() {
        // The listener gets a copy, so the clear below does not empty the list it received; with
        // no listener set, the entries are simply discarded.
        val copyList = mutableListOf<OnlinePlcInfo.AdSourceData>().apply {
            addAll(adSourceDataList)
        }
        listener?.onAdSourcesUpdated(copyList)
        adSourceDataList.clear()
    }

    override fun addAdSource(adSourceData: OnlinePlcInfo.AdSourceData) {
        adSourceDataList.add(adSourceData)
    }

    override fun setListener(listener:AdInterface.IAdSourceInfoUpdateListener?){
        this.listener = listener
    }
}
