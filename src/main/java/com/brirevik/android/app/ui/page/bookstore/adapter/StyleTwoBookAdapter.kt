/*
 * Binds a fixed list of banner books into rows showing a cover and a name, and wires each row to
 * behavior reporting. A click with a non-empty clickUrl logs a page click and hands the URL to
 * DeepLinkUtil, and the exposure callback logs a page view. Both reports carry the item's 1-based
 * position.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.loadImage
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.DeepLinkUtil
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.BookstoreBannerBean
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import jc.Showable

/**
 * firstSource defaults to "discover" and only matters when it equals "shorts", which sets
 * isNewsApp for deep-link handling.
 */
class StyleTwoBookAdapter(private val mContext: Context, private val bannerBeanList: List<BookstoreBannerBean>,
                          private val firstSource: String = "discover") : RecyclerView.Adapter<StyleTwoBookAdapter.ViewHolder>() {

    private var pageSource: String? = null
    private var sectionIndex: Int = 0
    private var sectionCount: Int = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        val coverImage: ImageView = itemView.findViewById(R.id.img_cover)
        val nameText: TextView = itemView.findViewById(R.id.tv_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_style_two_item, parent, false))
    }

    fun setReportParams(pageSource: String?, sectionIndex: Int, sectionCount: Int) {
        this.pageSource = pageSource
        this.sectionIndex = sectionIndex
        this.sectionCount = sectionCount
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val bean = bannerBeanList[position]

        holder.coverImage.loadImage(mContext, bean.picSrc)
        holder.nameText.text = bean.name

        // Listeners are replaced on every bind, so a recycled holder never keeps the previous
        // item's click or exposure action; position is captured at bind time, so position 0
        // reports "1".
        holder.itemView.setOnClickListener {
            // isEmpty treats both null and "" as empty, and in that case the click does nothing,
            // not even logging.
            if (!TextUtils.isEmpty(bean.clickUrl)) {
                BehaviorLocalManager.singleton().pageClick(bean.name, "", "${position + 1}")
                DeepLinkUtil.handleDeepLink(mContext, bean.clickUrl, isNewsApp = firstSource == "shorts")
            }
        }
        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                // Reports a fixed label here rather than bean.name, unlike the click report.
                BehaviorLocalManager.singleton().pageView("书籍", "", "${position + 1}", isExposure = true)
            }
        })
    }

    override fun getItemCount(): Int {
        return bannerBeanList.size
    }
}
