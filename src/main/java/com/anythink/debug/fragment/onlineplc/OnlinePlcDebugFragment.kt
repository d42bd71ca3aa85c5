/*
 * Debugs a single online placement. initData creates the presenter through reflection, shows the
 * placement details, builds a LoadAdBean from the placement data and starts a load right away. The
 * buttons route to the presenter's load, start and isAdReady calls, and the toggle switches the
 * log between 40dp and 200dp. The presenter reports back through several callbacks: showFoldItem
 * and showPlcDetail fill the place-info view, showFoldList stores the adapter and enables the
 * buttons, showAdSources binds fresh ad-source data into that adapter's items, and showMessage
 * appends to the log. isRefreshEnabled works in two stages: the first call releases an active ad,
 * and a later call resets everything and destroys the presenter.
 */
package com.anythink.debug.fragment.onlineplc

import android.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.adapter.FoldListViewAdapter
import com.anythink.debug.bean.DebuggerError
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.bean.LoadAdBean
import com.anythink.debug.bean.OnlinePlcInfo
import com.anythink.debug.contract.PresenterFactory
import com.anythink.debug.contract.base.IBasePresenter
import com.anythink.debug.contract.onlineplc.OnlineAdPlcContract
import com.anythink.debug.contract.onlineplc.OnlineAdPlcModel
import com.anythink.debug.contract.onlineplc.OnlineAdPlcPresenter
import com.anythink.debug.fragment.base.BaseOnlinePlcFragment
import com.anythink.debug.util.DebugLog
import com.anythink.debug.util.dpToPxInt
import com.anythink.debug.util.getResString
import com.anythink.debug.util.rotateView
import com.anythink.debug.view.AdLogView
import com.anythink.debug.view.FoldListView
import com.anythink.debug.view.listener.FoldItemViewClickListener
import com.anythink.debug.view.loadstatus.LoadFailedView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class OnlinePlcDebugFragment : BaseOnlinePlcFragment(), View.OnClickListener,
    OnlineAdPlcContract.PlcDebugView {

    private var adTestLayout: View? = null
    private var adContainer: FrameLayout? = null
    private var placeInfoView: FoldListView? = null
    private var listView: ListView? = null
    private var logView: AdLogView? = null
    private var logToggleView: View? = null
    private var loadAdButton: TextView? = null
    private var showAdButton: TextView? = null
    private var isReadyButton: TextView? = null
    private var loadFailedView: LoadFailedView? = null

    /**
     * Holds the reflectively created OnlineAdPlcPresenter, cast to the debug presenter interface
     * in initData.
     */
    private var presenter: OnlineAdPlcContract.IDebugPlcPresenter? = null

    /**
     * Set only in initData after the first load starts, reused by the load button, and cleared in
     * isRefreshEnabled.
     */
    private var loadAdBean: LoadAdBean? = null

    /**
     * Captured by showFoldList. While it is null, showAdSources returns without doing anything.
     */
    private var adapter: FoldListViewAdapter? = null

    companion object {

        fun newInstance(): Fragment = OnlinePlcDebugFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_fg_place_debug
    }

    override fun initData() {
        val model = OnlineAdPlcModel()
        // Instantiate the presenter reflectively through its (view, model) constructor
        val created: IBasePresenter? = try {
            val constructor = OnlineAdPlcPresenter::class.java.constructors.firstOrNull { it.parameterTypes.size == 2 }
            DebugLog.d(PresenterFactory::class.java.simpleName, "createPresenter() >>> constructor: " + constructor?.name)
            constructor?.newInstance(this, model) as IBasePresenter
        } catch (e: Throwable) {
            DebugLog.e(PresenterFactory::class.java.simpleName, "createPresenter() >>> failed: " + e.stackTrace[0])
            null
        }
        // If creation failed, presenter stays null and the whole block below is skipped, including
        // the initial load.
        presenter = created as OnlineAdPlcContract.IDebugPlcPresenter?
        presenter?.let {
            // A null fold item, view data or placement data short-circuits here, so no bean is
            // built and no load starts.
            it.showPlcView(context, getFoldItem()?.plcViewData())
            // adTestLayout and adContainer are passed as they are at this moment, so they are null
            // if initViews has not run yet.
            val loadAdBean = getFoldItem()?.plcViewData()?.plcData()?.let { plcData ->
                LoadAdBean(
                    activity,
                    plcData.adFormat(),
                    plcData.placeId(),
                    model.getAdSourceList(plcData),
                    adTestLayout,
                    adContainer
                )
            }
            loadAdBean?.let { audBean ->
                it.loadAd(audBean)
                // The bean is kept so isRefreshEnabled can release it later.

                this.loadAdBean = audBean
            }
        }
    }

    override fun initListeners() {
        loadAdButton?.setOnClickListener(this)
        showAdButton?.setOnClickListener(this)
        isReadyButton?.setOnClickListener(this)
        logToggleView?.setOnClickListener(this)
    }

    override fun initViews() {
        adTestLayout = view?.findViewById(R.id.brilano_debug_ll_ad_test)
        adContainer = view?.findViewById(R.id.brilano_debug_fl_ad_container)
        placeInfoView = view?.findViewById(R.id.brilano_debug_flv_place_info)
        listView = view?.findViewById(R.id.brilano_debug_list_view)
        logView = view?.findViewById(R.id.brilano_debug_tv_test_log)
        logToggleView = view?.findViewById(R.id.brilano_debug_iv_log_view_operate)
        loadAdButton = view?.findViewById(R.id.brilano_debug_load_ad)
        showAdButton = view?.findViewById(R.id.brilano_debug_show_ad)
        isReadyButton = view?.findViewById(R.id.brilano_debug_is_ready)
        loadFailedView = view?.findViewById(R.id.brilano_debug_view_load_failed)

        logToggleView?.let {
            // Starts the toggle icon at the same rotation that onClick uses for the collapsed 40dp
            // state.
            rotateView(it, floatArrayOf(0f, 180f))
        }
    }

    /**
     * Example with an active bean: it is released, the presenter resumes, and the method returns
     * true. On the next call the bean is no longer active, so the method collapses the log, clears
     * the log, adapter and place info, destroys the presenter, and returns false.
     */
    override fun isRefreshEnabled(): Boolean {
        if (loadAdBean != null && loadAdBean?.isActive() == true) {
            loadAdBean?.release()
            presenter?.resume()
            return true
        }

        // Reuses the click handler so the log height and icon rotation collapse together. This
        // also fires the click tracking.
        if ((logView?.height ?: 0) > dpToPxInt(40)) {
            logToggleView?.performClick()
        }

        // From here on the load button does nothing, because no new bean is created after
        // initData.
        loadAdBean = null
        logView?.clearLog()
        adapter?.reset()
        placeInfoView?.destroy()
        presenter?.resume()
        presenter?.destroy()

        return false
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.brilano_debug_load_ad -> {
                // Does nothing when no bean exists, for example when the placement data was
                // missing or after a reset.
                loadAdBean?.let { presenter?.loadAd(it) }
            }
            R.id.brilano_debug_show_ad -> {
                presenter?.start(activity)
            }
            R.id.brilano_debug_is_ready -> {
                presenter?.isAdReady()
            }
            R.id.brilano_debug_iv_log_view_operate -> {
                logView?.let {
                    // Compares pixel heights. A 200dp log collapses to 40dp; a log at 40dp or less
                    // expands to 200dp.
                    if (it.height > dpToPxInt(40)) {
                        it.layoutParams.height = dpToPxInt(40)
                        it.requestLayout()
                        logToggleView?.let { rotateView(it, floatArrayOf(0f, 180f)) }
                    } else {
                        it.layoutParams.height = dpToPxInt(200)
                        it.requestLayout()
                        logToggleView?.let { rotateView(it, floatArrayOf(180f, 0f)) }
                    }
                }
            }
        }
        // Tracking runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * The load, is-ready and show buttons are always enabled or disabled together.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        loadAdButton?.isEnabled = enabled
        isReadyButton?.isEnabled = enabled
        showAdButton?.isEnabled = enabled
    }

    override fun showFoldItem(foldListData: FoldListData) {
        if (isDetached) {
            return
        }

        placeInfoView?.setFoldListDataAndInitView(foldListData)

        placeInfoView?.setOnItemClickListener(object : FoldItemViewClickListener {
            // Place-info clicks are passed to the presenter together with the same foldListData
            // that was just shown.
            override fun  onItemClick(view: View?, item: FoldItem?) {
                presenter?.showPlcDebug(context, view, item, foldListData)
            }
        })
    }

    override fun showAdSources(adSourceDataList: List<OnlinePlcInfo.AdSourceData>) {
        if (isDetached) {
            return
        }

        if (adSourceDataList.isEmpty()) {
            return
        }

        // Returns if no list has been shown yet, so ad-source updates that arrive before
        // showFoldList are dropped.
        var dataList: MutableList<FoldListData> = adapter?.dataList ?: return
        val updateListData =
            mutableListOf<FoldListData>()
        dataList.forEach { listItem ->
            // Only the first item with a matching ad source is bound per list
            val updatedItem = listItem.items.firstOrNull {
                val adSource = it.adSource()
                // Matching is by sourceId. Items without an ad source never match, and binding
                // happens as a side effect of the search.
                val data = adSourceDataList.firstOrNull { source -> adSource != null && source.sourceId() == adSource.sourceId() }
                if (data != null) {
                    it.bindAdSource(data)
                }
                data != null
            }
            // A list counts as updated when any of its items matched. updateListData is only used
            // for logging and the refresh decision.
            if (updatedItem != null) {
                updateListData.add(listItem)
            }
        }
        DebugLog.d(DebugLog.ONLINE_TAG, "onAdSourceInfoUpdate() >>> updateListData size: " + updateListData.size)

        if (updateListData.isNotEmpty()) {
            // One refresh covers every item bound in the loop above.
            adapter?.refreshData()
        }
    }

    override fun showPlcDetail(foldListData: FoldListData) {
        // Replaces the place-info content only, without the detached check or the new click
        // listener that showFoldItem sets.
        placeInfoView?.setFoldListDataAndInitView(foldListData)
    }

    override fun showFoldList(foldListDataList: List<FoldListData>) {
        if (isDetached) {
            return
        }

        val foldListViewAdapter = FoldListViewAdapter(context, listView, foldListDataList)
        foldListViewAdapter.setItemClickListener(object : FoldItemViewClickListener {
            override fun onItemClick(view: View?, item: FoldItem?) {
                // The tapped item is forwarded to showItem with 3.
                showItem(3, item)
            }
        })

        this.adapter = foldListViewAdapter

        // An empty ad-source list disables all three buttons, so there is nothing to load or show.
        if (foldListDataList.isEmpty()) {
            setButtonsEnabled(false)
        } else {
            setButtonsEnabled(true)
        }
    }

    override fun hideLoading() {
        // Also disables the buttons, the same as an empty list.
        setButtonsEnabled(false)
    }

    override fun showMessage(msg: String) {
        // Messages accumulate until isRefreshEnabled clears the log.
        logView?.appendLog(msg)
    }

    override fun showError(error: DebuggerError.Error) {
        // The presenter's error message is inserted into the ad-source request failure text.
        loadFailedView?.setErrorTip(
            getResString(
                R.string.brilano_debug_ol_ad_source_request_failed,
                error.message()
            )
        )
    }

}
