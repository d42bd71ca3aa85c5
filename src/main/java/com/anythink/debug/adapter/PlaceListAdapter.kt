/*
 * Lists online placements as rows showing the name above a placeId line, separated by divider
 * views. Each row is a vertical LinearLayout wrapping one inflated item. getView adds or removes a
 * FoldDividerView child depending on whether the row is last, because a recycled row can move
 * between last and non-last positions. Clicks go to the callback set through setClickCallback.
 */
package com.anythink.debug.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.bean.OnlinePlcInfo
import com.anythink.debug.util.DebugLog
import com.anythink.debug.util.dpToPx
import com.anythink.debug.util.getResString
import com.anythink.debug.view.FoldDividerView

/**
 * @des 用于展示展示广告位信息列表
 */
class PlaceListAdapter(
    val context: Context,
    val placeDataList: List<OnlinePlcInfo.PlcData>,
) : BaseAdapter() {

    /**
     * 列表每一行的视图
     */
    inner class PlaceViewHolder {

        var titleView: TextView? = null // 广告位名称
        var subTitleView: TextView? = null // PlaceId
    }

    override fun getCount(): Int = placeDataList.size

    override fun getItem(position: Int): Any = placeDataList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val plcData = placeDataList[position]
        val realView: View?
        var placeViewHolder: PlaceViewHolder?
        DebugLog.d(DebugLog.ONLINE_TAG,
            "getView() >>> position: $position, plcData: $plcData, convertView: $convertView")
        if (convertView == null) {
            // 一行为分割线分成的上下两个item
            val halfLayout = LayoutInflater.from(context)
                .inflate(R.layout.brilano_debug_item_left_title, parent, false)
            val titleTextView = halfLayout.findViewById<TextView>(R.id.brilano_debug_tv_item_fold_title)
            val subTitleTextView =
                halfLayout.findViewById<TextView>(R.id.brilano_debug_tv_item_fold_sub_title)
            // The inflated item stays the first child. A divider is only added as the second
            // child.
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.VERTICAL
            linearLayout.addView(halfLayout)
            placeViewHolder = PlaceViewHolder().apply {
                titleView = titleTextView
                subTitleView = subTitleTextView
            }
            realView = linearLayout
            realView.tag = placeViewHolder
        } else {
            realView = convertView
            placeViewHolder = convertView.tag as? PlaceViewHolder
        }
        placeViewHolder?.titleView?.text = plcData.name // 广告位名称
        placeViewHolder?.subTitleView?.text = getResString(R.string.brilano_debug_ol_ad_source_id_show,
            plcData.placeId) // placeId
        // This is reassigned on each call so a recycled row reports its current PlcData.
        // clickCallback is read when the click happens, so a callback set later still applies.
        realView.setOnClickListener {
            clickCallback?.invoke(realView, plcData)
        }
        (realView as? ViewGroup)?.apply {
            if (position != placeDataList.size - 1) {
                // 不是最后一个item，需要添加分割线
                if (childCount == 1) { // 只有一个item的情况
                    val firstLineView = FoldDividerView(this@PlaceListAdapter.context)
                    val marginLP = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1F)
                    )
                    marginLP.gravity = Gravity.BOTTOM
                    addView(firstLineView, marginLP)
                }
            } else {
                // 最后一个item不需要添加分割线，有的话要去掉
                if (childCount > 1) { // 第二个子视图为分割线
                    val linearChild = getChildAt(1)
                    if (linearChild is FoldDividerView) {
                        removeView(linearChild)
                    }
                }
            }
        }
        return realView
    }

    // 点击item的回调
    private var clickCallback: ((View, OnlinePlcInfo.PlcData) -> Unit)? = null

    fun setClickCallback(clickCallback: ((View, OnlinePlcInfo.PlcData) -> Unit)) {
        this.clickCallback = clickCallback
    }
}
