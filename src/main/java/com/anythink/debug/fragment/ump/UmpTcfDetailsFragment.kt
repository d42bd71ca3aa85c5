/*
 * Shows one value from the row this page was opened with. It builds a single section titled with
 * that row's title, holding one row that carries the value.
 */
package com.anythink.debug.fragment.ump

import android.widget.ListView
import com.anythink.debug.R
import com.anythink.debug.adapter.FoldListViewAdapter
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldListData

/** One TCF value in full (the TC string or the additional consent), as the selected row carries it. */
class UmpTcfDetailsFragment : BaseUmpFragment() {

    private var listView: ListView? = null

    override fun getLayoutId(): Int = R.layout.brilano_debug_fg_common

    override fun initViews() {
        listView = findView(R.id.brilano_debug_list_view)
    }

    override fun initData() {
        // Without a row, the page stores and shows nothing.
        val item = getFoldItem() ?: return
        // The view data's right text takes priority over the row's own rightText, the same rule
        // toShareBean uses.
        val value = item.rightData?.rightText ?: item.rightText
        // The value becomes the row's title and its right text is left empty.
        val list = listOf(FoldListData(item.title, listOf(FoldItem(value, ""))))
        setFoldList(list)
        val listView = listView ?: return
        FoldListViewAdapter(listView.context, listView, list)
    }

    companion object {
        @JvmStatic
        fun newInstance(): UmpTcfDetailsFragment = UmpTcfDetailsFragment()
    }
}
