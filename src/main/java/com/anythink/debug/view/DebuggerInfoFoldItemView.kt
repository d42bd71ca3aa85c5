/*
 * Shows one network's icon and name from a FoldItem's networkDebuggerInfo. When that info is null,
 * the row keeps whatever it showed before.
 */
package com.anythink.debug.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.bean.FoldItem

class DebuggerInfoFoldItemView(context: Context) : FoldItemView(context) {

    private var iconView = findViewById<ImageView>(R.id.brilano_debug_ad_format_icon)
    private var nameView = findViewById<TextView>(R.id.brilano_debug_ad_format_name)

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_item_debugger_info
    }

    override fun initData(foldItem: FoldItem) {
        foldItemData = foldItem
        foldItem.networkDebuggerInfo?.let {
            // 0 is not a valid resource id, so an icon value of 0 leaves the current image in
            // place.
            if (it.iconRes != 0) {
                iconView?.setImageResource(it.iconRes)
            }
            nameView?.text = it.networkName
        }
    }
}
