/*
 * Shows a foldable section whose title row toggles a list of placements built from a FoldItem.
 * Tapping the title checks the arrow's current rotation: at 0 it turns the arrow to 90 and shows
 * the list, otherwise it turns it back and hides the list. initData fills in the title, icon and
 * PlaceListAdapter, then resets to the collapsed state. Taps on a placement row go to the listener
 * set through setClickListener, if one is set.
 */
package com.anythink.debug.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.adapter.PlaceListAdapter
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.util.DebugLog
import com.anythink.debug.util.gone
import com.anythink.debug.util.rotateView
import com.anythink.debug.util.show
import com.anythink.debug.view.listener.FoldItemViewClickListener

class PlaceListFoldItemView @JvmOverloads constructor(context: Context) : FoldItemView(context) {
    private val titleLayout = findViewById<View>(R.id.brilano_debug_ll_item_fold_title)
    private val titleText = findViewById<TextView>(R.id.brilano_debug_tv_item_fold_title)
    private val arrowImage = findViewById<ImageView>(R.id.brilano_debug_iv_arrow)
    private val listView = findViewById<ListView>(R.id.brilano_debug_list_view)
    private var clickListener: FoldItemViewClickListener? = null

    init {
        titleLayout?.setOnClickListener {
            // Any rotation other than exactly 0 counts as expanded, which is why initData resets
            // the rotation to 0 along with hiding the list.
            if (arrowImage?.rotation == 0f) {
                arrowImage?.rotateView(floatArrayOf(0f, 90f))
                listView?.show()
            } else {
                arrowImage?.rotateView(floatArrayOf(90f, 0f))
                listView?.gone()
            }
        }
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_item_place_list
    }

    override fun initData(foldItem: FoldItem) {
        foldItemData = foldItem
        titleText?.text = foldItem.title
        // A missing or non-positive icon resource, such as null or 0, falls back to the default
        // arrow drawable.
        arrowImage?.setImageResource(foldItem.viewData?.iconRes?.takeIf { it > 0 } ?: R.drawable.brilano_debug_icon_arrow)
        // A null plcViewData gives an empty adapter instead of failing.
        listView?.adapter = PlaceListAdapter(context, foldItem.plcViewData?.plcList ?: emptyList()).apply {
            DebugLog.d(DebugLog.ONLINE_TAG, "PlaceListFoldItemView.initData() >>> placeDataList.size=${placeDataList.size}")
            // Each row click reports the fold item, the placement name and a one-element list
            // holding its placement id, and does nothing while no listener is set.
            setClickCallback { _, plcData ->
                clickListener?.onItemClick(foldItem, plcData.name, listOf(plcData.placementId))
            }
        }

        listView?.gone()
        arrowImage?.rotation = 0f
    }

    override fun setClickListener(clickListener: FoldItemViewClickListener) {
        this.clickListener = clickListener
    }
}
