/*
 * Shows the UMP main page. initData asks the presenter to load. The presenter answers through
 * showFoldList, which stores the list, binds it to the list view and sets the row click handler. A
 * click opens a tab through showItem, picked by the row's page type.
 */
package com.anythink.debug.fragment.ump

import android.view.View
import android.widget.ListView
import com.anythink.debug.R
import com.anythink.debug.activity.UmpStatusActivity
import com.anythink.debug.adapter.FoldListViewAdapter
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.contract.ump.UmpContract
import com.anythink.debug.contract.ump.UmpModel
import com.anythink.debug.contract.ump.UmpPresenter
import com.anythink.debug.view.listener.FoldItemViewClickListener

/** The UMP status page: TCF parameters and CMP config; a row with details opens its page. */
class UmpMainFragment : BaseUmpFragment(), UmpContract.View {

    private var listView: ListView? = null
    /**
     * Created on first use with this fragment as its view, so the presenter exists only from
     * initData on.
     */
    private val presenter: UmpContract.Presenter by lazy { UmpPresenter(this, UmpModel()) }

    override fun getLayoutId(): Int = R.layout.brilano_debug_fg_common

    override fun initViews() {
        listView = findView(R.id.brilano_debug_list_view)
    }

    override fun initData() {
        presenter.load()
    }

    override fun showFoldList(list: List<FoldListData>) {
        setFoldList(list)
        // If initViews has not found the list view yet, the list is stored but nothing is bound or
        // made clickable.
        val listView = listView ?: return
        // Rows with a null item, a null bean or any other page type match no branch, so clicking
        // them opens nothing.
        FoldListViewAdapter(listView.context, listView, list).setItemClickListener(object : FoldItemViewClickListener {
            override fun onItemClick(view: View?, item: FoldItem?) {
                // The bean's page type says which page the row opens: 2 the TCF details, 3 the networks.
                when (item?.bean?.umpPageType) {
                    2 -> showItem(UmpStatusActivity.TAB_TCF_DETAILS, item)
                    3 -> showItem(UmpStatusActivity.TAB_CMP_NETWORKS, item)
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): UmpMainFragment = UmpMainFragment()
    }
}
