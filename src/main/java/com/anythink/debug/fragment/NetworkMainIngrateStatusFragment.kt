/*
 * Shows the integration-check screen as the View side of IntegrateCheckContract: a foldable list
 * of network status items plus a debugger-mode switch. initViews finds both widgets, initData
 * builds the presenter, asks it to load the list and seeds the switch from isDebugEnabled, and
 * initListeners forwards switch clicks to the presenter. The presenter then calls back into the
 * override methods below to fill the list, set the switch, show toasts, or raise tip and error
 * dialogs. The switch reference is read both by these callbacks and by list clicks.
 */
package com.anythink.debug.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import com.anythink.debug.R
import com.anythink.debug.adapter.FoldListViewAdapter
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.bean.MediatedInfo
import com.anythink.debug.contract.PresenterFactory
import com.anythink.debug.contract.integratecheck.IntegrateCheckContract
import com.anythink.debug.contract.integratecheck.IntegrateCheckModel
import com.anythink.debug.contract.integratecheck.IntegrateCheckPresenter
import com.anythink.debug.fragment.base.BaseIntegrateStatusFragment
import com.anythink.debug.util.DebugToastUtil
import com.anythink.debug.util.finishAllTasksAndExit
import com.anythink.debug.util.getAppContext
import com.anythink.debug.util.getResString
import com.anythink.debug.view.DebuggerModeSwitchFoldItemView
import com.anythink.debug.view.listener.FoldItemViewClickListener

class NetworkMainIngrateStatusFragment : BaseIntegrateStatusFragment(), IntegrateCheckContract.View {

    private var listView: ListView? = null
    /**
     * Null until initData runs; null-safe calls leave every user action a no-op before then.
     */
    private var presenter: IntegrateCheckContract.Presenter? = null
    private var debugModeSwitch: DebuggerModeSwitchFoldItemView? = null

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_fg_main_integrate_status
    }

    override fun initData() {
        super.initData()
        presenter =
            PresenterFactory.createPresenter<IntegrateCheckPresenter>(this, IntegrateCheckModel())?.apply {
                loadFoldList()
                // If initViews has not yet found the switch, this safe call skips seeding and the
                // switch keeps its layout default.
                debugModeSwitch?.initData(FoldItem(
                    getString(R.string.brilano_debug_network_debugger_mode),
                    text3 = isDebugEnabled()
                ))
            }
    }

    override fun initListeners() {
        super.initListeners()
        //初始化开关监听
        debugModeSwitch?.setCheckBoxClickListener { isOpen: Boolean ->
            presenter?.setDebugEnabled(!isOpen)
        }
    }

    override fun initViews() {
        super.initViews()
        listView = view?.findViewById(R.id.brilano_debug_list_view)
        debugModeSwitch = view?.findViewById(R.id.brilano_debug_view_debug_mode)
    }

    companion object {
        @JvmStatic
        fun newInstance(): BaseIntegrateStatusFragment {
            return NetworkMainIngrateStatusFragment()
        }
    }

    override fun setDebuggerMode(isOpened: Boolean) {
        debugModeSwitch?.setDebuggerMode(isOpened)
    }

    override fun showToast(message: String?) {
        DebugToastUtil.show(message)
    }

    override fun onOpenDebugModeSuccess(item: FoldItem?) {
        //更新状态
        item?.isOpened = true
        debugModeSwitch?.setDebuggerMode(true)
        // Marks the item opened before redisplaying it so the view reflects the new state, and
        // turns the switch on to match.
        showItem(2, item)
    }

    override fun showFoldList(foldListDataList: MutableList<FoldListData>) {
        // An empty result leaves the list view as it was instead of building an adapter with no
        // items.
        if (foldListDataList.isEmpty()) {
            return
        }
        // The non-null assertion throws if the fragment has no view when the presenter delivers
        // the list.
        FoldListViewAdapter(view?.context!!, listView, foldListDataList)
            .setItemClickListener(object : FoldItemViewClickListener {
                override fun onItemClick(view: View?, item: FoldItem?) {
                    val mediatedStatus = item?.networkStatus?.mediatedStatus
                    // Only items whose mediated status is SUCCEED can be opened; clicks on any
                    // other item, or a null item, are ignored.
                    if (item != null && mediatedStatus == MediatedInfo.MediatedStatus.SUCCEED) {
                        // Passes the switch's current mode, treating a missing switch as off.
                        presenter?.openFoldItem(item, debugModeSwitch?.getDebuggerMode() ?: false)
                    }
                }
            })
    }

    override fun onOpenDebugModeFailed(errorMsg: String) {
        // Shows the presenter's error text with a single confirm button that only dismisses the
        // dialog.
        AlertDialog.Builder(activity)
            .setTitle(getString(R.string.brilano_debug_debug_mode_tip_title))
            .setMessage(errorMsg)
            .setPositiveButton(
                getString(R.string.brilano_debug_debug_mode_tip_confirm),
                DialogInterface.OnClickListener { dialog, which -> dialog?.cancel() })
            .create().show()
    }

    override fun onTipDialogShow(isOpenDebugMode: Boolean) {
        // true picks the text for turning debugger mode on, false the text for turning it off.
        val message = if (isOpenDebugMode) {
            getResString(R.string.brilano_debug_debug_mode_tip_content)
        } else {
            getResString(R.string.brilano_debug_debug_mode_tip_content_2)
        }
        val dialogBuilder = AlertDialog.Builder(activity)
            .setTitle(getString(R.string.brilano_debug_debug_mode_tip_title))
            .setMessage(message)
            .setPositiveButton(
                getString(R.string.brilano_debug_debug_mode_tip_confirm),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog?.cancel()
                    if (isOpenDebugMode) {
                        presenter?.startDebugger(true)
                    } else {
                        presenter?.stopDebugger()
                    }
                    // Runs after either presenter call, so confirming in either direction exits
                    // the app's tasks.
                    getAppContext().finishAllTasksAndExit()
                }
            )

        // Only the turn-off dialog gets a cancel button; the turn-on dialog can only be confirmed.
        if (!isOpenDebugMode) {
            dialogBuilder.setNegativeButton(
                getString(R.string.brilano_debug_debug_mode_tip_cancel),
                DialogInterface.OnClickListener { dialog, which -> dialog?.cancel() }
            )
        }
        dialogBuilder.create()
        dialogBuilder.show()
    }
}
