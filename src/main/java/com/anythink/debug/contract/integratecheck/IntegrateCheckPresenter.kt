/*
 * Gates debug mode and fold-item details on a device identifier check, and forwards fold list
 * loading from the model to the view. Enabling debug mode, or opening an item without showDetail,
 * first asks the DebugModeManager for SDK info. checkDeviceInfo then either runs the UI callback
 * or shows a failure dialog. startDebugger marks debug mode open before it initializes the
 * debugger with a default config. stopDebugger closes debug mode.
 */
package com.anythink.debug.contract.integratecheck

import com.anythink.core.api.ATDebuggerConfig
import com.anythink.core.debugger.api.DebuggerSdkInfo
import com.anythink.debug.R
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.manager.DebugModeManager
import com.anythink.debug.util.getAppContext
import com.anythink.debug.util.getResString
import com.anythink.debug.util.isCnSdk

class IntegrateCheckPresenter(
    private val view: IntegrateCheckContract.View,
    private val model: IntegrateCheckContract.Model
) : IntegrateCheckContract.Presenter {

    /**
     * The manager is created on first access, so building the presenter does not create a
     * DebugModeManager.
     */
    private val debugModeManagerLazy = lazy { DebugModeManager() }
    private val debugModeManager by debugModeManagerLazy

    override fun setDebugEnabled(enabled: Boolean) {
        if (enabled) {
            // The switch turns on only after the SDK info callback passes the device check; a
            // failed check leaves the switch as it is and shows a dialog instead.
            debugModeManager.requestSdkInfo { info ->
                checkDeviceInfo(info) { view.updateDebugModeSwitch(true) }
            }
        } else {
            // Turning off only updates the view; closeDebugMode is reached through stopDebugger,
            // not here.
            view.updateDebugModeSwitch(false)
        }
    }

    override fun stopDebugger() {
        debugModeManager.closeDebugMode()
    }

    override fun isDebugEnabled(): Boolean = debugModeManager.isDebugModeOpen()

    override fun loadFoldList() {
        model.fetchFoldList { data -> view.showFoldList(data) }
    }

    override fun openFoldItem(item: FoldItem?, showDetail: Boolean) {
        // Only an explicit false blocks the item; a null item, null networkStatus or null flag
        // falls through to the detail path.
        if (item?.networkStatus?.isSupportDebug == false) {
            view.showTips(
                getResString(
                    R.string.brilano_debug_ad_not_support_debug_mode,
                    item?.networkStatus?.networkName ?: ""
                )
            )
            return
        }

        // With showDetail false the device check must pass before the detail opens; with true the
        // detail opens at once, and a null item is passed through either way.
        if (!showDetail) {
            debugModeManager.requestSdkInfo { info -> checkDeviceInfo(info) { view.showFoldItemDetail(item) } }
        } else {
            view.showFoldItemDetail(item)
        }
    }

    override fun startDebugger(enabled: Boolean) {
        if (enabled) {
            // The open flag is set before initDebugger runs; calling with false does nothing.
            debugModeManager.setDebugModeOpen(true)
            debugModeManager.initDebugger(getAppContext(), ATDebuggerConfig())
        }
    }

    // Runs [function] only when the device identifier used by the debugger may be uploaded and is available.
    private fun checkDeviceInfo(info: DebuggerSdkInfo?, function: () -> Unit) {
        val keys = info?.deniedUploadDeviceInfo
        // With no denied keys (null info, null list or empty list), only the presence of a device
        // id decides the outcome.
        if (keys == null || keys.isEmpty()) {
            if (debugModeManager.getDeviceId().isEmpty()) {
                // The identifier label depends on isCnSdk: the Android ID key for the CN SDK, the
                // GAID key otherwise.
                val key = if (isCnSdk()) {
                    getResString(R.string.brilano_debug_android_id_key)
                } else {
                    getResString(R.string.brilano_debug_gaid_key)
                }
                view.showFailedDialog(getResString(R.string.brilano_debug_open_debugger_mode_failed_2, key))
            } else {
                function.invoke()
            }
        } else {
            val key = if (isCnSdk()) {
                getResString(R.string.brilano_debug_android_id_key)
            } else {
                getResString(R.string.brilano_debug_gaid_key)
            }
            // The denied list is matched against the resource string itself, so an entry blocks
            // only if it equals that text exactly; a match shows the dialog with the key filled in
            // twice.
            if (keys.contains(key)) {
                view.showFailedDialog(
                    getResString(
                        R.string.brilano_debug_open_debugger_mode_failed,
                        key,
                        key
                    )
                )
            } else if (debugModeManager.getDeviceId().isEmpty()) {
                // Even when the identifier is allowed, an empty device id still fails with the
                // same message as the no-denied-keys case.
                view.showFailedDialog(getResString(R.string.brilano_debug_open_debugger_mode_failed_2, key))
            } else {
                function.invoke()
            }
        }
    }
}
