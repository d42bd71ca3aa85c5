/*
 * Holds one recharge event's details as a plain mutable record: category levels, page and button,
 * product and SKU data, channel and product lists, VIP page, and reader, short or audio source
 * flags.
 */
package com.brirevik.android.app.component.behavior.model

/**
 * Every field is a var with a default (strings empty, lists null, flags false, index 0), so
 * callers can build it with no arguments and fill fields later; copy() shares the same list
 * references.
 */
data class RechargeBehavior(

    var chargeCategory1: String? = "",

    var chargeCategory2: String? = "",

    var chargeCategory3: String? = "",

    var buttonName: String? = "",

    var pageName: String? = "",

    var pageId: String? = "",

    var scene: String? = "",

    var productId: String? = "",

    var productName: String?="",

    var channelList: List<String>? = null,

    var extName: String? = "",

    var extGrpName: String? = "",

    var productSkuInfo: String? = "",

    var productBaseId : String? = "",

    var productBaseName : String? = "",

    var productType : String? = "",

    var actionType : String? = "",

    var userPolicyName : String? = "",

    var userStratificationName : String? = "",

    var fromReader : Boolean = false,

    var fromShort : Boolean = false,

    var fromAudio : Boolean = false,

    var vipPageName: String? = "",

    var vipPageId: String? = "",

    var productIndex: Int = 0,

    var isDefualtProduct: Boolean = false,


    var productList: List<String>? = null
)
