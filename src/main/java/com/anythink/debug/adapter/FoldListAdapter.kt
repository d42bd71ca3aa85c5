/*
 * Feeds a ListView with one FoldListView per FoldListData entry. getView creates a FoldListView
 * only when no recycled row is passed in. It keeps that view in a holder on the view's tag and
 * rebinds the data on every call. Item clicks and long clicks from each row go through a wrapper
 * to whatever listener setItemClickListener last stored.
 */
package com.anythink.debug.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.util.DebugLog
import com.anythink.debug.view.FoldListView
import com.anythink.debug.view.listener.FoldItemViewClickListener

/**
 * @des 用于折叠列表的adapter
 */
class FoldListAdapter(val context: Context) : BaseAdapter() {

    /**
     * The wrappers made in getView read this when a click happens, so changing or clearing it also
     * affects rows that already exist.
     */
    private var itemClickListener: FoldItemViewClickListener? = null

    var dataList: List<FoldListData> = listOf()

    inner class BasicItemViewHolder {

        var foldListView: FoldListView? = null
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): FoldListData {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        DebugLog.d(FoldListAdapter::class.java.simpleName,
            "getView() >>> position: $position, convertView: $convertView")
        var view: View? = convertView
        val viewHolder: BasicItemViewHolder?
        // 初始化视图
        if (view == null) {
            // 用我们自定义的可折叠视图
            val foldListView = FoldListView(context)
            view = foldListView
            // 设置子项点击回调
            foldListView.setOnItemClickListener(object : FoldItemViewClickListener {
                override fun onItemLongClick(view: View?, item: FoldItem?): Boolean {
                    // With no listener set, a long click reports that it was not handled.
                    return itemClickListener?.onItemLongClick(view, item) ?: false
                }

                override fun onItemClick(view: View?, item: FoldItem?) {
                    itemClickListener?.onItemClick(view, item)
                }
            })
            viewHolder = BasicItemViewHolder()
            viewHolder.foldListView = foldListView
            view.tag = viewHolder
        } else {
            // A recycled view whose tag is not this holder type is returned without being rebound.
            viewHolder = view.tag as? BasicItemViewHolder
        }
        // 传对应位置的数据
        val foldListData = dataList[position]
        // viewHolder中的foldListView刷新显示视图
        viewHolder?.foldListView?.setFoldListDataAndInitView(foldListData)
        // This cannot be null here, because view is either convertView or the FoldListView just
        // created.
        return view!!
    }

    /**
     * 设置子项点击回调
     * @param listener 子项的点击回调
     */
    fun setItemClickListener(listener: FoldItemViewClickListener?) {
        itemClickListener = listener
    }
}
