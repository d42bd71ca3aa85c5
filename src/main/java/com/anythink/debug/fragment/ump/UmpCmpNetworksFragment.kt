/*
 * Shows the CMP networks page for the row it was opened with. initData hands that row to the
 * presenter. The presenter answers through showFoldList, which stores the list and binds it to the
 * list view.
 */
package com.anythink.debug.fragment.ump

import android.widget.ListView
import com.anythink.debug.R
import com.anythink.debug.adapter.FoldListViewAdapter
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.contract.ump.UmpContract
import com.anythink.debug.contract.ump.UmpModel
import com.anythink.debug.contract.ump.UmpPresenter

/** The ad networks of the CMP config, split into missing, listed and unsupported vendors. */
class UmpCmpNetworksFragment : BaseUmpFragment(), UmpContract.View {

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
        presenter.selectItem(getFoldItem())
    }

    override fun showFoldList(list: List<FoldListData>) {
        setFoldList(list)
        // If initViews has not found the list view yet, the list is stored but not bound.
        val listView = listView ?: return
        // The adapter is built against this list view, and the result is not kept; no row clicks
        // are wired here.
        FoldListViewAdapter(listView.context, listView, list)
    }

    companion object {
        @JvmStatic
        fun newInstance(): UmpCmpNetworksFragment = UmpCmpNetworksFragment()
    }
}
