/*
 * Binds a placement group row: a title, an optional spinner icon, and the name of the selected
 * group, or of that group's selected segment when segments are enabled. Tapping the spinner area
 * hands the anchor view and the current FoldItem to the listener set through setClickListener.
 * Until that is called, taps do nothing.
 */
package com.anythink.debug.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.view.listener.FoldItemViewClickListener

class PlaceGroupFoldItemView(context: Context) : FoldItemView(context) {
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var spinnerIconView: ImageView? = null
    private var clickListener: FoldItemViewClickListener? = null
    private var spinnerLayout: View? = null
    private var spinnerAnchorView: View? = null

    init {
        titleView = findViewById<TextView>(R.id.brilano_debug_tv_item_title)
        contentView = findViewById<TextView>(R.id.brilano_debug_tv_item_content)
        spinnerIconView = findViewById<ImageView>(R.id.brilano_debug_iv_item_spinner)
        spinnerLayout = findViewById<View>(R.id.brilano_debug_ll_item_spinner)
        spinnerAnchorView = findViewById<View>(R.id.brilano_debug_view_spinner_show_anchor)

        // The lambda reads clickListener and foldItemData at tap time, so later setClickListener
        // and initData calls take effect without re-registering.
        spinnerLayout?.setOnClickListener {
            clickListener?.onSpinnerClick(spinnerAnchorView, foldItemData)
        }

    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_item_place_group_info
    }

    private var useSegment = false
    override fun initData(foldItem: FoldItem) {
        foldItemData = foldItem

        titleView?.text = foldItem.title
        val iconRes = foldItem.viewData?.iconRes ?: 0
        // Only positive ids are applied, so 0 or a missing viewData keeps the icon the view
        // already shows.
        if (iconRes > 0) {
            spinnerIconView?.setImageResource(iconRes)
        }

        useSegment = foldItem.plcViewData?.segmentEnabled ?: false
        // The first selected group wins, and with no selected group the content text is left as it
        // was. With segments on, no selected segment sets the text to null, which displays as
        // empty.
        foldItem.plcViewData?.groups?.find { it.isSelected }?.let { data ->
            if (useSegment) {
                val segment = data.segments?.find { it.isSelected }
                contentView?.text = segment?.name
            } else {
                contentView?.text = data.name
            }
        }
    }

    override fun setClickListener(listener: FoldItemViewClickListener) {
        this.clickListener = listener
    }


}
