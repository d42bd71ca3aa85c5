/*
 * Models consent data: CMPBean bundles a status flag, a page type code and a list of
 * NetworkConsentInfo entries, each tagged with a VendorProtocol and a ConsentState. The nested
 * types do not extend UmpData, which only groups them.
 */
package com.anythink.debug.bean

sealed class UmpData {

    data class CMPBean(
        val cmpStatus: Boolean = false,
        val umpPageType: Int = 1, val networkConsentInfoList: List<NetworkConsentInfo> = listOf()
    ) {
        fun getCmpStatusFlag():Boolean{
            return cmpStatus
        }

        fun getUmpPageTypeCode():Int{
            return umpPageType
        }

        fun getNetworkConsentInfos():List<NetworkConsentInfo>{
            return networkConsentInfoList
        }

    }

     /**
      * consent_state is the only mutable field and defaults to MISS; since it is a constructor
      * property, changing it also changes equals and hashCode, so an entry changed while used as a
      * hash set element or map key can no longer be found.
      */
     data class NetworkConsentInfo(
        val network_firm_id: Int,
        val vendor_id: Int,
        val vendor_protocol: VendorProtocol,
        val google_name: String,//google 后台归类
        val sdk_name: String,//网络广告供应商的 sdk 名称
        var consent_state: ConsentState = ConsentState.MISS
     ) {

        fun getNetworkFirmIdCode():Int{
            return network_firm_id
        }

        fun getVendorIdCode():Int{
            return vendor_id
        }

        fun getVendorProtocolCode():VendorProtocol{
            return vendor_protocol
        }

        fun getGoogleNameCode():String{
            return google_name
        }

        fun getSdkNameCode():String{
            return sdk_name
        }

        fun getConsentStateCode():ConsentState{
            return consent_state
        }
        val vendorId: Int
            get() = vendor_id

        val vendorProtocol: VendorProtocol
            get() = vendor_protocol

        val googleName: String
            get() = google_name

        /**
         * Reads and writes go straight to consent_state, so both names always show the same value.
         */
        var consentState: ConsentState
            get() = consent_state
            set(value) {
                consent_state = value
            }
    }

     enum class ConsentState(value: Int) {
        //"该渠道获取的用户广告信息授权状态相关信息缺失时"
        MISS(-1),
        //该渠道已经集成了 SDK
        INTEGRATED(1)
    }

     enum class VendorProtocol(value: Int) {
        TCF(1),
        ATP(2),
        NOT_SUPPORT(3)
    }
}
