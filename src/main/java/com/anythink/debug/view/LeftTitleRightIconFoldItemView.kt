/*
 * Binds a fold row with a title, an optional coloured subtitle and a status icon from a FoldItem.
 * The icon defaults to a finish or loss drawable chosen by the network's mediation status, and a
 * non-zero viewData.iconRes replaces it.
 */
package com.anythink.debug.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.MediatedInfo

class LeftTitleRightIconFoldItemView(context: Context) : FoldItemView(context) {
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var statusIconView: ImageView? = null

    init {
        titleView = findViewById<TextView?>(R.id.brilano_debug_tv_item_fold_title)
        subTitleView = findViewById<TextView?>(R.id.brilano_debug_tv_item_fold_sub_title)
        statusIconView = findViewById<ImageView?>(R.id.brilano_debug_iv_choose_status)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_item_left_title_right_icon
    }

    override fun initData(foldItem: FoldItem) {
        foldItemData = foldItem

        titleView?.text = foldItem.title

        subTitleView?.let {
            it.visibility = if (!(foldItem.viewData?.subTitle.isNullOrEmpty())) View.VISIBLE else View.GONE
            it.text = foldItem.viewData?.subTitle ?: ""

            // 0 means no colour was given and falls back to the grey debug colour. The value is
            // used as a colour resource id, not as a raw colour.
            val colorRes = foldItem.viewData?.subTitleColor ?: 0
            val color =
                if (colorRes == 0) R.color.brilano_debug_666666 else colorRes
            it.setTextColor(resources.getColor(color))
        }

        // Only UNMEDIATED and FAILED give the loss icon. A null networkStatus passes both checks
        // and gives the finish icon.
        var res =
            if (foldItem.networkStatus?.mediatedStatus != MediatedInfo.MediatedStatus.UNMEDIATED && foldItem.networkStatus?.mediatedStatus != MediatedInfo.MediatedStatus.FAILED) R.drawable.brilano_debug_icon_finsh else R.drawable.brilano_debug_icon_loss
        // A null viewData also passes this check, and the elvis then keeps the status icon.
        if (foldItem.viewData?.iconRes != 0) {
            res = foldItem.viewData?.iconRes ?: res
        }

        statusIconView?.setImageResource(
            res
        )
    }
}
