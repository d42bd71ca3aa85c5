/*
 * Binds one row of an integration status list to a FoldItem's networkStatus: icon, network name,
 * SDK and adapter version strings, a mediation result icon, a jump arrow and an optional message.
 * Child views are looked up in property initialisers, which run after the FoldItemView
 * constructor. When networkStatus is null, only foldItemData is stored and every view keeps what
 * it showed before.
 */
package com.anythink.debug.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.MediatedInfo
import com.anythink.debug.util.getResString
import com.anythink.debug.util.makeVisible
import com.anythink.debug.util.setHidden

class IntegrateStatusFoldItemView(context: Context) : FoldItemView(context) {
    private var networkIconView: ImageView? =
        findViewById<ImageView>(R.id.brilano_debug_network_icon)
    private var jumpPageView: ImageView? =
        findViewById<ImageView>(R.id.brilano_debug_jump_page)
    private var networkNameView: TextView? =
        findViewById<TextView>(R.id.brilano_debug_network_name)
    private var adapterVersionView: TextView? =
        findViewById<TextView>(R.id.brilano_debug_network_adapter_version)
    private var sdkVersionView: TextView? =
        findViewById<TextView>(R.id.brilano_debug_sdk_version)
    private var mediatedMsgView: TextView? =
        findViewById<TextView>(R.id.brilano_debug_network_mediated_msg)
    private var integrateErrorView: ImageView? =
        findViewById<ImageView>(R.id.brilano_debug_integrate_error)

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_item_integrate_check
    }

    override fun initData(foldItem: FoldItem) {
        foldItemData = foldItem
        foldItem.networkStatus?.run {
            // -1 is treated as no icon, leaving the image the view already has.
            if (iconRes != -1) {
                networkIconView?.setImageResource(iconRes)
            }

            networkNameView?.text = networkName

            // A null version is passed as an empty argument, so the label shows no version text
            // rather than the word null.
            sdkVersionView?.text =
                getResString(R.string.brilano_debug_sdk_version, sdkVersion ?: "")
            adapterVersionView?.text = getResString(
                R.string.brilano_debug_adapter_version,
                adapterVersion ?: ""
            )
            integrateErrorView?.run {
                // The status icon is hidden for UNMEDIATED networks. The image is chosen only when
                // the view ends up visible: FAILED shows the loss icon, and any other status shows
                // the finish icon.
                setHidden(mediatedStatus == MediatedInfo.MediatedStatus.UNMEDIATED)
                if (visibility == View.VISIBLE) {
                    setImageResource(if (mediatedStatus == MediatedInfo.MediatedStatus.FAILED) R.drawable.brilano_debug_icon_loss else R.drawable.brilano_debug_icon_finsh)
                }
            }
            jumpPageView?.run {
                // The arrow shows only for SUCCEED with jumpEnabled; INVISIBLE keeps its space in
                // the layout.
                if (mediatedStatus == MediatedInfo.MediatedStatus.SUCCEED && jumpEnabled) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.INVISIBLE
                }
            }

            // An empty message leaves the message view untouched, so once made visible it is never
            // hidden again here.
            if (mediatedMsg.isNotEmpty()) {
                mediatedMsgView?.makeVisible()
                mediatedMsgView?.text = mediatedMsg
            }
        }
    }
}
