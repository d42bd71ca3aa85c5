/*
 * Shows a paged list of activity messages in a RecyclerView, where each row has a formatted time,
 * an optional icon, an optional title and an unread marker. Pages come in through appendMessages,
 * which adds them at the end and turns exposure reporting back on. markAllRead marks every held
 * message read and turns reporting off before a full rebind. Each bound row reports clicks to two
 * analytics channels, passes the bean to the registered listener and clears its unread marker. Its
 * exposure callback reports a view only when suppressExposure is false at the moment the callback
 * fires.
 */
package com.brirevik.android.app.ui.page.me.inbox

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.DateUtils
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.data.model.InboxActivityMessageBean
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import jc.Showable
import java.util.concurrent.TimeUnit

class ActivityMessagesAdapter : RecyclerView.Adapter<ActivityMessagesAdapter.ViewHolder>() {

    /**
     * Backing list that only appendMessages grows; beans in it are changed in place when marked
     * read.
     */
    private val messages = mutableListOf<InboxActivityMessageBean>()
    /**
     * When null, a click still reports analytics and clears the unread marker.
     */
    private var itemClickListener: OnItemClickListener? = null

    // While set, item exposures are not reported
    private var suppressExposure = false

    interface OnItemClickListener {
        fun onItemClick(bean: InboxActivityMessageBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_activity_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = messages[position]
        // Subtracts eight hours in milliseconds (28,800,000) from createTime before formatting.
        holder.timeView.text = DateUtils.formatTime(bean.createTime - TimeUnit.HOURS.toMillis(8), "yyyy-MM-dd HH:mm")

        // Visibility is set in both branches because holders are reused, so a row without an icon
        // or title must not show a previous row's view or take up its space.
        if (!TextUtils.isEmpty(bean.icon)) {
            holder.iconView.visibility = View.VISIBLE
            Glide.with(holder.itemView.context).load(bean.icon).into(holder.iconView)
        } else {
            holder.iconView.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(bean.title)) {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = bean.title
        } else {
            holder.titleView.visibility = View.GONE
        }

        if (bean.isRead) {
            holder.readView.visibility = View.GONE
        } else {
            holder.readView.visibility = View.VISIBLE
        }

        // The lambda captures this row's bean and sets isRead on the bean itself, so the marker
        // stays hidden on later rebinds even though the adapter is not notified.
        holder.itemView.setOnClickListener {
            EventReporter.reportPageClick(buildPageParams(bean))
            BDBehaviorUtils.pageClick(buildPageBehavior(bean))
            itemClickListener?.onItemClick(bean)
            if (!bean.isRead) {
                bean.isRead = true
                holder.readView.visibility = View.GONE
            }
        }
        // The suppression flag is read when the callback fires, not at bind time, so a later
        // markAllRead also silences rows that are already bound.
        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                if (!suppressExposure) {
                    EventReporter.reportPageView(buildPageParams(bean))
                    BDBehaviorUtils.pageExposure(buildPageBehavior(bean))
                }
            }
        })
    }

    /**
     * Only the fourth category depends on the item: the title, or an empty string when the title
     * is null.
     */
    private fun buildPageParams(bean: InboxActivityMessageBean): MutableMap<String, Any> {
        val params = HashMap<String, Any>()
        params["page_type"] = "APP"
        params["page_name"] = "活动站内信"
        params["page_category1"] = "我的"
        params["page_category2"] = "收件箱"
        params["page_category3"] = "活动站内信"
        params["page_category4"] = bean.title ?: ""
        return params
    }

    /**
     * Same category fields as the click and view params, built for the BDBehaviorUtils channel.
     */
    private fun buildPageBehavior(bean: InboxActivityMessageBean): PageBehavior {
        val behavior = PageBehavior()
        behavior.pageStyle = "app"
        behavior.pageName = "互动通知"
        behavior.pageCategory1 = "我的"
        behavior.pageCategory2 = "收件箱"
        behavior.pageCategory3 = "活动站内信"
        behavior.pageCategory4 = bean.title?:""
        return behavior
    }

    override fun getItemCount(): Int = messages.size

    /**
     * Reporting is turned back on so newly loaded pages are counted, and the insert notice starts
     * at the old size; for example, 20 held plus 10 new notifies positions 20 to 29.
     */
    fun appendMessages(newMessages: List<InboxActivityMessageBean>) {
        suppressExposure = false
        val startPosition = messages.size
        messages.addAll(newMessages)
        notifyItemRangeInserted(startPosition, newMessages.size)
    }

    /**
     * The flag is set before notifyDataSetChanged, so exposure callbacks that fire after the full
     * rebind report nothing. It stays set until appendMessages or setExposureSuppressed(false)
     * clears it.
     */
    fun markAllRead() {
        suppressExposure = true
        messages.forEach { message ->
            message.isRead = true
        }
        notifyDataSetChanged()
    }

    fun setExposureSuppressed(suppressed: Boolean) {
        suppressExposure = suppressed
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var timeView: TextView = itemView.findViewById(R.id.tv_time)
        var iconView: ImageView = itemView.findViewById(R.id.img_icon)
        var titleView: TextView = itemView.findViewById(R.id.tv_title)
        var readView: TextView = itemView.findViewById(R.id.tv_read)
    }
}
