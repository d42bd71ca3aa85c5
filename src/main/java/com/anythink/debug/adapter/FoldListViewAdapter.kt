/*
 * Wraps a FoldListAdapter around a given ListView. The init block hands the adapter the data list
 * and attaches it, and the other methods pass calls through to it.
 */
package com.anythink.debug.adapter

import android.content.Context
import android.widget.ListView
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.view.listener.FoldItemViewClickListener

/**
 * @des 折叠列表的视图适配器，数据的视图展示由此类管理
 */
class FoldListViewAdapter(
    context: Context,
    val listView: ListView?,
    val foldListDataList: List<FoldListData>,
) {

    /**
     * 折叠列表界面的adapter
     */
    private val adapterLazy = lazy {
        FoldListAdapter(context)
    }
    private val adapter: FoldListAdapter
        get() = adapterLazy.value

    init {
        adapter.dataList = foldListDataList
        listView?.adapter = adapter
    }

    /**
     * 设置子项点击回调
     * @param foldItemViewClickListener 子项的点击回调
     */
    fun setItemClickListener(foldItemViewClickListener: FoldItemViewClickListener) {
        adapter.setItemClickListener(foldItemViewClickListener)
    }

    /**
     * 重置数据视图，把视图数据回收到空列表
     */
    fun reset() {
        // Reattaching the adapter after swapping in an empty list makes the ListView drop its
        // rows. refreshData does not bring the original list back afterwards.
        adapter.dataList = emptyList()
        adapter.setItemClickListener(null)
        listView?.adapter = adapter
    }

    /**
     * 刷新折叠列表数据
     */
    fun refreshData() {
        adapter.notifyDataSetChanged()
    }
}
