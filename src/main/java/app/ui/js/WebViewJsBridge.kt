/*
 * Exposes named JavaScript objects to pages loaded in a WebView, each routing one string message
 * from the page to one callback on a JsBridgeHandler. The constructor only stores the WebView and
 * the handler. Nothing is exposed until addJavascriptInterfaces runs. WebView makes injected
 * objects visible only after the next page load, so that method must be called before loading the
 * page that uses them. After that, a page call such as jsBridge_toast.postMessage(text) logs the
 * text under TAG and passes it unchanged to the matching handler method.
 */
package app.ui.js

import android.webkit.JavascriptInterface
import android.webkit.WebView
import logging.Logger

class WebViewJsBridge(
    private val webView: WebView?,
    private val listener: JsBridgeHandler?
) {

    companion object {
        /**
         * Log tag shared by every bridge call, so all traffic from the page can be filtered under
         * this one tag.
         */
        const val TAG = "WebViewJsInterfaceHelper"
    }

    /**
     * Registers one anonymous object per page-facing name, each built the same way: its only
     * exposed method is postMessage, which logs the message and forwards it. WebView replaces an
     * object already injected under the same name, so calling this again re-registers rather than
     * stacking duplicate handlers.
     */
    fun addJavascriptInterfaces() {
        webView?.addJavascriptInterface(object {
            // Only members with this annotation are reachable from JavaScript, so postMessage is
            // the single entry point on each object. WebView invokes it on its own background
            // thread, not the main thread.
            @JavascriptInterface
            fun postMessage(msg: String) {
                // The raw message is logged before forwarding. Some bridges log at info level and
                // the rest at debug, which decides whether a line survives a log filter set
                // between those two levels.
                Logger.info(TAG, "open page $msg")
                listener?.openPage(msg)
            }

        }, "jsBridge_openPage")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "get user info $msg")
                // Like every bridge method, postMessage returns Unit, so the page's call evaluates
                // to undefined. Any user info must reach the page from the handler by some other
                // route, not as this call's result.
                listener?.getUserInfo(msg)
            }

        }, "jsBridge_getUserInfo")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "getDeviceInfo $msg")
                listener?.getDeviceInfo(msg)
            }

        }, "jsBridge_getDeviceInfo")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "getSensorsDetail $msg")
                listener?.getSensorsDetail(msg)
            }

        }, "jsBridge_getSensorsDetail")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "logEvent $msg")
                listener?.logEvent(msg)
            }

        }, "jsBridge_logEvent")

        // Navigation requested by the page arrives on the WebView's bridge thread. A handler that
        // acts on the WebView must therefore post its work to the main thread, where WebView
        // methods are expected to run.
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "webViewBack $msg")
                listener?.webViewBack(msg)
            }

        }, "jsBridge_webViewBack")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.info(TAG, "toast $msg")
                listener?.toast(msg)
            }

        }, "jsBridge_toast")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.info(TAG, "updateBadge $msg")
                listener?.updateBadge(msg)
            }

        }, "jsBridge_updateBadge")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.info(TAG, "requestAd $msg")
                listener?.requestAd(msg)
            }

        }, "jsBridge_requestAd")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.info(TAG, "getTaskCenterOrigin $msg")
                listener?.getTaskCenterOrigin(msg)
            }

        }, "jsBridge_getTaskCenterOrigin")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.info(TAG, "bindFbEmail $msg")
                listener?.bindFbEmail(msg)
            }

        }, "jsBridge_bindFbEmail")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.info(TAG, "goodReview $msg")
                listener?.goodReview(msg)
            }

        }, "jsBridge_goodReview")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.info(TAG, "getUserMergedBookList $msg")
                listener?.getUserMergedBookList(msg)
            }

        }, "jsBridge_getUserMergedBookList")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.info(TAG, "share $msg")
                listener?.share(msg)
            }

        }, "jsBridge_share")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "getReceiveRewardsPopInfo $msg")
                listener?.getReceiveRewardsPopInfo(msg)
            }

        }, "jsBridge_getReceiveRewardsPopInfo")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "showAdExhaustedDialog $msg")
                listener?.showAdExhaustedDialog(msg)
            }

        }, "jsBridge_showAdExhaustedDialog")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "recharge $msg")
                listener?.recharge(msg)
            }

        }, "jsBridge_recharge")

        // The page-facing name is spelled getPlatfromProducts, while the handler method is
        // getPlatformProducts. Pages must use the registered spelling, so renaming either side
        // alone breaks the link.
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "getPlatfromProducts $msg")
                listener?.getPlatformProducts(msg)
            }

        }, "jsBridge_getPlatfromProducts")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "getH5ChargePageBuried $msg")
                listener?.getH5ChargePageBuried(msg)
            }

        }, "jsBridge_getH5ChargePageBuried")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "toPayManage $msg")
                listener?.toPayManage(msg)
            }

        }, "jsBridge_toPayManage")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "getProductList $msg")
                listener?.getProductList(msg)
            }

        }, "jsBridge_getProductList")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "getReadHistory $msg")
                listener?.getReadHistory(msg)
            }

        }, "jsBridge_getReadHistory")

        // Only a string crosses the bridge, so a file request arrives as whatever text the page
        // puts in the message. No file content is passed as a separate argument here.
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "uploadFile $msg")
                listener?.uploadFile(msg)
            }

        }, "jsBridge_uploadFile")

        // The registered name keeps the spelling setRechargeTempleteId, while the handler method
        // is setRechargeTemplateId. Pages depend on the registered spelling exactly as written.
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "setRechargeTempleteId $msg")
                listener?.setRechargeTemplateId(msg)
            }

        }, "jsBridge_setRechargeTempleteId")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "addRechargeBehavior $msg")
                listener?.addRechargeBehavior(msg)
            }

        }, "jsBridge_addRechargeBehavior")
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "clearBookCache $msg")
                listener?.clearBookCache(msg)
            }

        }, "jsBridge_clearBookCache")
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "getBeiDouDetail $msg")
                listener?.getBeiDouDetail(msg)
            }

        }, "jsBridge_getBeiDouDetail")
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "getBeiDouH5ChargePageBuried $msg")
                listener?.getBeiDouH5ChargePageBuried(msg)
            }

        }, "jsBridge_getBeiDouH5ChargePageBuried")
        // From here on, the log text repeats the full registered name including the jsBridge_
        // prefix, unlike the entries above. Searches over the log need to allow for both forms.
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "jsBridge_getTabHeight $msg")
                listener?.getTabHeight(msg)
            }

        }, "jsBridge_getTabHeight")
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "jsBridge_setStatusBarTheme $msg")
                listener?.setStatusBarTheme(msg)
            }

        }, "jsBridge_setStatusBarTheme")
        // The page calls jsBridge_getPopupageInitData, but the handler method is
        // getPopupPageInitData. The two spellings differ and must be kept paired as they are.
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "jsBridge_getPopupageInitData $msg")
                listener?.getPopupPageInitData(msg)
            }

        }, "jsBridge_getPopupageInitData")
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "jsBridge_notifyConfigRefresh $msg")
                listener?.notifyConfigRefresh(msg)
            }

        }, "jsBridge_notifyConfigRefresh")

        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "jsBridge_toggleMembershipAndTopup $msg")
                listener?.toggleMembershipAndTopup(msg)
            }

        }, "jsBridge_toggleMembershipAndTopup")

        // A new bridge follows the same pattern: an anonymous object whose annotated postMessage
        // logs and forwards to a JsBridgeHandler method, registered under a unique jsBridge_ name.
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(msg: String) {
                Logger.debug(TAG, "jsBridge_copy $msg")
                listener?.copy(msg)
            }

        }, "jsBridge_copy")
    }

}
