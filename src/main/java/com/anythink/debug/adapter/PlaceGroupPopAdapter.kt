/*
 * Lists place groups as rows whose background color follows each group's isSelected flag. The
 * outer corners are rounded so the rows read as one block. Rows reuse a recycled view and its
 * holder when one is given. The text, click handler and background are set again on every getView
 * call.
 */
package com.anythink.debug.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.bean.DebugPopWindowData.PlaceGroupData
import com.anythink.debug.util.setRoundedBackground

/**
 * @des 用于展示placeId的分组列表
 */
class PlaceGroupPopAdapter(
    val context: Context,
    val placeGroupDataList: List<PlaceGroupData>,
    val clickCallback: ((PlaceGroupData) -> Unit)? = null,
) : BaseAdapter() {

    /**
     * 列表每一行的视图
     */
    inner class PlaceGroupViewHolder {

        var groupNameView: TextView? = null // 分组的名称
    }

    override fun getCount(): Int = placeGroupDataList.size

    override fun getItem(position: Int): Any = placeGroupDataList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val realView: View
        val groupViewHolder: PlaceGroupViewHolder?
        if (convertView == null) {
            realView = LayoutInflater.from(context)
                .inflate(R.layout.brilano_debug_item_dialog_group_info, parent, false)
            val nameTextView = realView.findViewById<TextView>(R.id.brilano_debug_tv_group_name)
            groupViewHolder = PlaceGroupViewHolder().apply {
                groupNameView = nameTextView
            }
            realView.tag = groupViewHolder
        } else {
            realView = convertView
            groupViewHolder = convertView.tag as PlaceGroupViewHolder
        }
        val group = placeGroupDataList[position]
        groupViewHolder?.groupNameView?.text = group.name // 分组名称
        // This is set again on each call because a recycled row may now show a different group.
        // The callback receives the group object, not its position.
        realView.setOnClickListener {
            clickCallback?.invoke(group)
        }
        val colorId = if (group.isSelected) {
            // 当前选中的分组
            group.selectedColorResId
        } else {
            // 未选中的分组
            group.unselectColorResId
        }
        // Only the first and last rows get a radius of 6. For a list of three, positions 0 and 2
        // get 6 and position 1 gets 0.
        val cornersValue = if (position == 0 || position == placeGroupDataList.size - 1) {
            // 第一个和最后一个设置下圆角，px
            6F
        } else {
            0F
        }
        val backgroundColor = context.resources.getColor(colorId)
        // With one group, position 0 is also the last position, so it takes this branch. The size
        // check then picks the single-radius call rather than the four-corner one.
        if (position == 0) {
            // 第一个item是顶部圆角
            if (placeGroupDataList.size > 1) {
                realView.setRoundedBackground(backgroundColor,
                    cornersValue,
                    cornersValue,
                    0F,
                    0F)
            } else {
                realView.setRoundedBackground(backgroundColor, cornersValue)
            }
        } else if (position == placeGroupDataList.size - 1) {
            // 最下面是底部圆角
            realView.setRoundedBackground(backgroundColor,
                0F,
                0F,
                cornersValue,
                cornersValue)
        } else {
            // 中间正常背景即可
            realView.setRoundedBackground(backgroundColor, 0F, 0F, 0F, 0F)
        }
        return realView
    }
}
