package app.ui.js

/**
 * What a web page asks of the app through [WebViewJsBridge]. Each call carries the page's JSON
 * message; a handler overrides the calls its page makes and the rest do nothing.
 *
 * The bridge calls the names in the first group. Where a handler answers a call under its own
 * name (the second group), the bridge's name falls through to it.
 */
interface JsBridgeHandler {

    // ---- the names the bridge calls ----
    fun openPage(json: String) {}
    fun getUserInfo(json: String) = sendUserInfo(json)
    fun getDeviceInfo(json: String) = sendDeviceInfo(json)
    fun getSensorsDetail(json: String) = sendPublicProperties(json)
    fun logEvent(json: String) = trackAnalyticsEvents(json)
    fun webViewBack(json: String) = closePage(json)
    fun toast(json: String) = showToast(json)
    fun updateBadge(json: String) = setRewardStatus(json)
    fun requestAd(json: String) {}
    fun getTaskCenterOrigin(json: String) = sendNetworkInfo(json)
    fun bindFbEmail(json: String) {}
    fun goodReview(json: String) = openResultDialog(json)
    fun getUserMergedBookList(json: String) = sendMergedBookLibrary(json)
    fun share(json: String) = shareContent(json)
    fun getReceiveRewardsPopInfo(json: String) {}
    fun showAdExhaustedDialog(json: String) {}
    fun recharge(json: String) = handleRecharge(json)
    fun getPlatformProducts(json: String) = sendAppConfig(json)
    fun toPayManage(json: String) {}
    fun getProductList(json: String) {}
    fun getReadHistory(json: String) = sendBookList(json)
    fun uploadFile(json: String) = chooseImage(json)
    fun setRechargeTemplateId(json: String) {}
    fun addRechargeBehavior(json: String) {}
    fun clearBookCache(json: String) = initSdk(json)
    fun getBeiDouDetail(json: String) {}
    fun getBeiDouH5ChargePageBuried(json: String) {}
    fun getH5ChargePageBuried(json: String) = getRechargePageData(json)
    fun getTabHeight(json: String) = sendTabHeight(json)
    fun setStatusBarTheme(json: String) = applyStatusBarStyle(json)
    fun getPopupPageInitData(json: String) {}
    fun notifyConfigRefresh(json: String) {}
    fun toggleMembershipAndTopup(json: String) {}
    fun copy(json: String) = copyJsonToClipboard(json)

    // ---- handlers' own names for some of them ----
    fun sendUserInfo(json: String) {}
    fun sendDeviceInfo(json: String) {}
    fun sendPublicProperties(json: String) {}
    fun trackAnalyticsEvents(json: String) {}
    fun closePage(json: String) {}
    fun showToast(json: String) {}
    fun setRewardStatus(json: String) {}
    fun sendNetworkInfo(json: String) {}
    fun openResultDialog(json: String) {}
    fun sendMergedBookLibrary(json: String) {}
    fun shareContent(json: String) {}
    fun handleRecharge(json: String) {}
    fun sendAppConfig(json: String) {}
    fun sendBookList(json: String) {}
    fun chooseImage(json: String) {}
    fun initSdk(json: String) {}
    fun getRechargePageData(json: String) {}
    fun sendTabHeight(json: String) {}
    fun applyStatusBarStyle(json: String) {}
    fun copyJsonToClipboard(json: String) {}

    // ---- spare calls a page may be given later ----
    fun optionalHandlerOne(json: String) {}
    fun optionalHandlerTwo(json: String) {}
    fun optionalHandlerThree(json: String) {}
    fun optionalHandlerFour(json: String) {}
    fun optionalHandlerFive(json: String) {}
    fun optionalHandlerSix(json: String) {}
    fun optionalHandlerSeven(json: String) {}
    fun optionalHandlerEight(json: String) {}
    fun optionalHandlerNine(json: String) {}
    fun optionalHandlerTen(json: String) {}
    fun optionalHandlerEleven(json: String) {}
    fun optionalHandlerTwelve(json: String) {}
    fun optionalHandlerThirteen(json: String) {}
    fun optionalHandlerFourteen(json: String) {}
    fun optionalHandlerFifteen(json: String) {}
    fun optionalHandlerSixteen(json: String) {}
    fun optionalHandlerSeventeen(json: String) {}
    fun optionalHandlerEighteen(json: String) {}
}
