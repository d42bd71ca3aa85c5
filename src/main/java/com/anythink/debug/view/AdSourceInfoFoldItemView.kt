/*
 * Binds one ad source's data into a row showing an enable switch, bid type, name, id, error, a
 * price or bidding label, extra info and load status. initData stores the item and then fills each
 * view that was found from its adSourceData. The checkbox listener writes the switch state back
 * into that same data object, so a row tap or a switch change changes the bound item.
 */
package com.anythink.debug.view

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.bean.AdBidType
import com.anythink.debug.bean.AdLoadStatus
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.util.getResString
import com.anythink.debug.view.listener.FoldItemViewClickListener

class AdSourceInfoFoldItemView(context: Context) : FoldItemView(context) {
    private var clickListener: FoldItemViewClickListener? = null
    private var rootLayout = findViewById<View>(R.id.brilano_debug_rl_root)
    private var switchCheckBox = findViewById<CheckBox>(R.id.brilano_debug_cb_ad_source_switch)
    private var switchContainer =
        findViewById<InterceptTouchEventFrameLayout>(R.id.brilano_debug_fl_ad_source_switch)
    private var leftMiddleText = findViewById<TextView>(R.id.brilano_debug_tv_left_middle)
    private var secondColumnTopText = findViewById<TextView>(R.id.brilano_debug_tv_second_column_top)
    private var secondColumnMiddleText =
        findViewById<TextView>(R.id.brilano_debug_tv_second_column_middle)
    private var secondColumnBottomText =
        findViewById<TextView>(R.id.brilano_debug_tv_second_column_bottom)
    private var thirdColumnMiddleText =
        findViewById<TextView>(R.id.brilano_debug_tv_third_column_middle)
    private var rightTopText = findViewById<TextView>(R.id.brilano_debug_tv_right_top)
    private var rightBottomText = findViewById<TextView>(R.id.brilano_debug_tv_right_bottom)

    init {
        bindListeners()
    }

    private fun bindListeners() {
        // This fires on user toggles and also when initData sets isChecked, so foldItemData must
        // already hold the current item when it runs.
        switchCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            foldItemData?.adSourceData?.isEnabled = isChecked
        }
        // A tap anywhere on the row flips the checkbox, which then updates isEnabled through the
        // listener above.
        rootLayout?.setOnClickListener {
            switchCheckBox?.let {
                it.isChecked = !it.isChecked
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_item_ad_source_info
    }

    override fun initData(foldItem: FoldItem) {
        // The item is stored before the checkbox is set, so the change listener writes isEnabled
        // back to this item and not to the one bound before. A null adSourceData leaves every view
        // unchanged.
        foldItemData = foldItem
        foldItem.adSourceData?.let {
            switchCheckBox?.let { checkbox -> checkbox.isChecked = it.isEnabled }
            leftMiddleText?.let { textView ->
                textView.text = if (it.bidType != AdBidType.WF) it.bidType.name else ""
                textView.visibility = if (it.bidType != AdBidType.WF) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            secondColumnTopText?.let { textView -> textView.text = it.adSourceName }
            secondColumnMiddleText?.let { textView -> textView.text =
                getResString(R.string.brilano_debug_ol_ad_source_id_show, it.adSourceId)
            }
            secondColumnBottomText?.let { textView ->
                textView.text =it.errorMsg
                // An empty error message collapses the line, and a non-empty one is shown in red.
                textView.visibility = if (it.errorMsg.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                if (it.errorMsg.isNotEmpty()) {
                    textView.setTextColor(context.resources.getColor(R.color.brilano_debug_FE3434))
                }
            }
            thirdColumnMiddleText?.let { textView -> textView.text =
                if (it.bidType != AdBidType.WF) {
                    getResString(R.string.brilano_debug_ol_ad_bidding)
                } else {
                    "$${it.price}"
                }
            }
            rightTopText?.let { textView -> textView.text = it.extraInfo }
            rightBottomText?.let { textView -> textView.text = it.loadStatus.desc }
            // The status text is visible only for LOAD_SUCCEED. Other statuses still set the text
            // but hide it.
            rightBottomText?.visibility = if (it.loadStatus != AdLoadStatus.LOAD_SUCCEED) View.GONE else View.VISIBLE
        }
    }

    override fun setClickListener(clickListener: FoldItemViewClickListener) {
        this.clickListener = clickListener
    }
}
