/*
 * Shows the list of online placements in a foldable list. initData creates the presenter through
 * reflection and asks it to load the placement list. The presenter then reports back through
 * showFoldList or showError. Clicking a placement-info row passes the item to showItem with 2,
 * except for MEDIA_VIDEO placements, which only show a toast. The presenter is destroyed when the
 * view is torn down.
 */
package com.anythink.debug.fragment.onlineplc

import android.app.Fragment
import android.view.View
import android.widget.ListView
import com.anythink.debug.R
import com.anythink.debug.adapter.FoldListViewAdapter
import com.anythink.debug.bean.AdFormat
import com.anythink.debug.bean.DebuggerError
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldItemType
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.contract.PresenterFactory
import com.anythink.debug.contract.base.IBasePresenter
import com.anythink.debug.contract.onlineplc.OnlineAdPlcContract
import com.anythink.debug.contract.onlineplc.OnlineAdPlcModel
import com.anythink.debug.contract.onlineplc.OnlineAdPlcPresenter
import com.anythink.debug.fragment.base.BaseOnlinePlcFragment
import com.anythink.debug.util.DebugLog
import com.anythink.debug.util.DebugToastUtil
import com.anythink.debug.util.getResString
import com.anythink.debug.view.listener.FoldItemViewClickListener
import com.anythink.debug.view.loadstatus.LoadFailedView

class OnlinePlcCfgFragment : BaseOnlinePlcFragment(), OnlineAdPlcContract.View {

    private var listView: ListView? = null
    private var loadFailedView: LoadFailedView? = null

    private var presenter: OnlineAdPlcPresenter? = null

    companion object {

        fun newInstance(): Fragment = OnlinePlcCfgFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_fg_common
    }

    override fun initData() {
        val model = OnlineAdPlcModel()
        // Instantiate the presenter reflectively through its (view, model) constructor
        val created: IBasePresenter? = try {
            // Takes the first public constructor with exactly two parameters. If there is none,
            // the null result cast to the non-null IBasePresenter throws, and the catch below
            // turns that into null.
            val constructor = OnlineAdPlcPresenter::class.java.constructors.firstOrNull { it.parameterTypes.size == 2 }
            DebugLog.d(PresenterFactory::class.java.simpleName, "createPresenter() >>> constructor: " + constructor?.name)
            constructor?.newInstance(this, model) as IBasePresenter
        } catch (e: Throwable) {
            DebugLog.e(PresenterFactory::class.java.simpleName, "createPresenter() >>> failed: " + e.stackTrace[0])
            null
        }
        // A null result leaves presenter null, so loadPlcList here and destroy in onDestroyView
        // are both skipped silently.
        presenter = created as OnlineAdPlcPresenter?
        presenter?.loadPlcList(this.context)
    }

    override fun initViews() {
        // Both lookups depend on the inflated view; a null view leaves the fields null, and every
        // later use is a safe call.
        listView = view?.findViewById(R.id.brilano_debug_list_view)
        loadFailedView = view?.findViewById(R.id.brilano_debug_view_load_failed)
    }

    override fun onDestroyView() {
        // Releases the presenter before the base class tears down the view. Nothing recreates it
        // unless initData runs again.
        presenter?.destroy()
        super.onDestroyView()
    }

    override fun showFoldList(foldListDataList: List<FoldListData>) {
        // Ignores results that arrive after the fragment has been detached, so no adapter is built
        // against a stale context or list.
        if (isDetached) {
            return
        }

        val foldListViewAdapter = FoldListViewAdapter(context, listView, foldListDataList)
        foldListViewAdapter.setItemClickListener(object : FoldItemViewClickListener {
            override fun onItemClick(view: View?, item: FoldItem?) {
                // Only PLACE_LIST_INFO items react; clicks on any other item type, or on a null
                // item, do nothing.
                if (item?.itemType() == FoldItemType.PLACE_LIST_INFO) {
                    if (item.plcViewData()?.plcData()?.adFormat() == AdFormat.MEDIA_VIDEO) {
                        DebugToastUtil.show(getResString(R.string.brilano_debug_ol_place_format_unsupport))
                    } else {
                        showItem(2, item)
                    }
                }

            }
        })
    }

    override fun showError(error: DebuggerError.Error) {
        DebugLog.d(DebugLog.ONLINE_TAG, "onLoadDataError() >>> 线上广告位加载失败：" + error.message())
        // The error message is inserted into a formatted resource string and shown in the
        // load-failed view.
        loadFailedView?.setErrorTip(getResString(R.string.brilano_debug_load_failed_msg, error.message()))
    }

}
