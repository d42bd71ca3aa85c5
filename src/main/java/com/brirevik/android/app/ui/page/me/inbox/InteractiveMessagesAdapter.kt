/*
 * Shows a growing list of interactive inbox messages in a RecyclerView and reports clicks and
 * exposures for each row. Pages are added with appendItems, which appends the items and notifies
 * only the inserted range. markAllRead flags every held item as read and rebinds all rows.
 * onBindViewHolder fills each row from one data item, and its click and exposure callbacks read
 * the item and the shared allRead flag when they fire, not at bind time. Clicks and exposures both
 * send the same page fields through EventReporter and BDBehaviorUtils, built by two parallel
 * helpers.
 */
package com.brirevik.android.app.ui.page.me.inbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.common.util.TimeFormatter
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.InteractiveMessagesResponseBean
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.widget.AvatarView
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import jc.Showable

class InteractiveMessagesAdapter : RecyclerView.Adapter<InteractiveMessagesAdapter.ViewHolder>() {
    /**
     * Backing list in display order; only appendItems adds to it, and nothing here removes
     * entries.
     */
    private val items = mutableListOf<InteractiveMessagesResponseBean.Data>()
    /**
     * While true, exposure callbacks send nothing. appendItems clears it, while markAllRead and
     * setAllRead set it.
     */
    private var allRead = false
    /**
     * Optional; when it is unset, row clicks still report and still mark the item read.
     */
    private var listener: OnMessageClickListener? = null
    
    interface OnMessageClickListener {
        fun onMessageClick(data: InteractiveMessagesResponseBean.Data)
    }
    
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var timeView: TextView = itemView.findViewById(R.id.tv_time)
        var avatarView: AvatarView = itemView.findViewById(R.id.img_sender_avatar)
        var senderNameView: TextView = itemView.findViewById(R.id.tv_sender_name)
        var commentTypeView: TextView = itemView.findViewById(R.id.tv_comment_type)
        var contentView: TextView = itemView.findViewById(R.id.tv_content)
        var parentContentView: TextView = itemView.findViewById(R.id.tv_parent_content)
        var bookNameView: TextView = itemView.findViewById(R.id.tv_book_name)
        var readView: TextView = itemView.findViewById(R.id.tv_read)
    }
    
    /**
     * Earlier rows keep their positions, so only the new range is announced: with 10 held and 5
     * appended, this calls notifyItemRangeInserted(10, 5). An empty list notifies a zero-length
     * range. Resetting allRead turns exposure reporting back on.
     */
    fun appendItems(items: List<InteractiveMessagesResponseBean.Data>) {
        allRead = false
        val oldSize = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(oldSize, items.size)
    }

    /**
     * Changes the item objects themselves, so their read state goes wherever they are shared. The
     * full refresh rebinds every visible row so the unread badges hide.
     */
    fun markAllRead() {
        allRead = true
        items.onEach { it.isRead = true }
        notifyDataSetChanged()
    }
    
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_interactive_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are recycled, so each branch below sets both visibility and text; leaving one out
        // would show values from a previous item.
        val data = items[position]
        
        holder.timeView.text = TimeFormatter.formatDateStringAgo(holder.itemView.context, data.ctime)
        data.sender?.let { holder.avatarView.loadAvatar(it.avatar, it.isVip) }
        
        // A missing sender or a missing name falls back to the visitor string; the avatar above is
        // loaded only when a sender exists.
        if (data.sender != null && data.sender.name != null) {
            holder.senderNameView.text = data.sender.name
        } else {
            holder.senderNameView.text = holder.itemView.context.getString(R.string.me_visitor)
        }
        
        // Type 2 selects the replied-to-comment string and type 3 the liked-comment string. Any
        // other value clears the text, so a recycled row keeps no old label.
        when (data.type) {
            2 -> {
                holder.commentTypeView.text = holder.itemView.context.getString(R.string.replied_to_you_comment)
            }
            3 -> {
                holder.commentTypeView.text = holder.itemView.context.getString(R.string.liked_your_comment)
            }
            else -> {
                holder.commentTypeView.text = ""
            }
        }

        if (data.content.isNullOrEmpty().not()) {
            holder.contentView.visibility = View.VISIBLE
            // Tags are stripped before display, so "<b>nice</b> book" shows as "nice book".
            holder.contentView.text = removeHtmlTags(data.content!!)
        } else {
            holder.contentView.visibility = View.GONE
        }

        if (data.parentCommentContent.isNullOrEmpty().not()) {
            holder.parentContentView.visibility = View.VISIBLE
            holder.parentContentView.text = data.parentCommentContent
        } else {
            holder.parentContentView.visibility = View.GONE
        }

        if (data.bookTitle.isNullOrEmpty().not()) {
            holder.bookNameView.visibility = View.VISIBLE
            holder.bookNameView.text = data.bookTitle
            // Records the book source and the comment id before opening the detail page; the book
            // id is passed as both bookId and skuId.
            holder.bookNameView.setOnClickListener {
                BehaviorBookSource.getExposeBookSource(
                    data.bookId,
                    "",
                    1,
                    "个人中心",
                    "站内信",
                    "互动信息",
                    "评论列表"
                )
                BehaviorBookSource.setSourcePar(data.commentId)
                val context = holder.itemView.context
                BookDetailActivity.start(context, BookDetailBundle().apply {
                    bookId = data.bookId
                    skuId = data.bookId
                }, "个人中心")
            }
        } else {
            holder.bookNameView.visibility = View.GONE
        }
        
        // 根据已读状态设置未读标记
        if (data.isRead) {
            holder.readView.visibility = View.GONE
        } else {
            holder.readView.visibility = View.VISIBLE
        }

        // Reporting happens before the listener call. The item is then flagged read and its badge
        // is hidden directly, without notifying the adapter.
        holder.itemView.setOnClickListener {
            EventReporter.reportPageClick(buildExposeProperties(data))
            BDBehaviorUtils.pageClick(buildPageBehavior(data))
            listener?.onMessageClick(data)
            // 标记为已读
            if (!data.isRead) {
                data.isRead = true
                holder.readView.visibility = View.GONE
            }
        }

        // The callback checks allRead when it fires, so a row bound before markAllRead stops
        // reporting afterwards.
        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                if (!allRead) {
                    EventReporter.reportPageView(buildExposeProperties(data))
                    BDBehaviorUtils.pageExposure(buildPageBehavior(data))
                }
            }
        })
    }

    fun setListener(listener: OnMessageClickListener) {
        this.listener = listener
    }

    /**
     * The last category joins the fixed prefix with the comment id and book id, dropping null or
     * empty parts. Comment "c9" with a null book gives "评论_c9"; with both present it gives
     * "评论_c9_b3". buildPageBehavior builds the same string.
     */
    private fun buildExposeProperties(data: InteractiveMessagesResponseBean.Data): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("page_type", "APP")
            put("page_name", "互动通知")
            put("page_category1", "我的")
            put("page_category2", "收件箱")
            put("page_category3", "互动通知")
            put("page_category4", listOf("评论",data.commentId ?: "",data.bookId?:"").filter { it.isNotEmpty() }.joinToString(separator = "_"))
        }
    }

    /**
     * Carries the same fields as buildExposeProperties, in the form that BDBehaviorUtils takes.
     */
    private fun buildPageBehavior(data: InteractiveMessagesResponseBean.Data): PageBehavior {
        return PageBehavior().apply {
            pageStyle = "app"
            pageName = "互动通知"
            pageCategory1 = "我的"
            pageCategory2 = "收件箱"
            pageCategory3 = "互动通知"
            pageCategory4 = listOf("评论",data.commentId ?: "",data.bookId?:"").filter { it.isNotEmpty() }.joinToString(separator = "_")
        }
    }

    private fun removeHtmlTags(html: String): String {
        // Everything from "<" to the next ">" is stripped. An unclosed "<" stays, and entities
        // like "&amp;" are not decoded.
        return html.replace(Regex("<[^>]*>"), "")
    }

    /**
     * Only sets the flag. Unlike markAllRead, it neither changes items nor refreshes rows, so it
     * affects exposure reporting only.
     */
    fun setAllRead(isAllRead: Boolean) {
        this.allRead = isAllRead
    }
}
