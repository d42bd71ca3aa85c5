/*
 * Shows one comment thread as a flat RecyclerView list in which each row's view type is worked out
 * from the fields of its CommentListBean rather than stored. Data comes in through setComments,
 * appendComments or prependComment, and each of these ends in refreshList, which drops blacklisted
 * entries and rebinds every row. The top-level comment holder and the reply holder both send like
 * taps to commentZan. Their like icons come from BookCommentManager, keyed by viewModel.bookId.
 * prependComment relies on a positional layout: index 1 is the row whose total is bumped, and
 * index 2 is where new replies and the empty placeholder go.
 */
package com.brirevik.android.app.ui.page.comment.adapter

import activity.stack.ActivityStack
import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.veldavex.setOnClickListenerNoRepeat
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.TimeFormatter
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.CommentLikeRequestBean
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.model.CommentUserBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.CommentService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.room.repository.CommentBlackDataSource
import com.brirevik.android.app.databinding.ItemCommentDetailBinding
import com.brirevik.android.app.databinding.ItemCommentDetailParentBinding
import com.brirevik.android.app.databinding.ItemCommentEmptyBinding
import com.brirevik.android.app.databinding.ItemCommentReplyCountBinding
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.comment.dialog.CommentBlackDialog
import com.brirevik.android.app.ui.page.comment.dialog.CommentWriteDialog
import com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModel
import com.brirevik.android.app.ui.page.login.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.user.UserManager
import app.user.UserSession
import app.bookcopy.TextViewDrawables

/**
 * replyEnabled is not read in this class, so reply rows open the write dialog whatever its value.
 */
class CommentDetailAdapter(val viewModel: CommentViewModel, val replyEnabled: Boolean = true) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Reassigned rather than mutated by setComments and refreshList, so code outside the adapter
     * should not keep a reference to it.
     */
    private var comments: MutableList<CommentListBean> = ArrayList()

    companion object {
        const val TYPE_COMMENT = 0 // 评论
        const val TYPE_REPLY_COUNT = 1 // 回复数量
        const val TYPE_REPLY = 2 // 回复
        const val TYPE_EMPTY = 3 // 空状态
    }

    /**
     * Adds a page after the existing rows; the new entries then pass through the blacklist filter
     * with everything else.
     */
    fun appendComments(commentListBean: List<CommentListBean>) {
        comments.addAll(commentListBean)
        refreshList()
    }

    /**
     * Binds a TYPE_COMMENT row, meaning an entry whose parentId is empty, and shows the optional
     * linked book card.
     */
    inner class ItemCommentHolder(val binding: ItemCommentDetailParentBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(commentInfo: CommentListBean) {
            binding.commentContent.text = commentInfo.content
            binding.commentTime.text = TimeFormatter.formatTimeAgo(binding.root.context, commentInfo.createTime)
            binding.commentZan.text = ViewCountFormatter.formatCount(commentInfo.likes)
            binding.commentReply.text = ViewCountFormatter.formatCount(commentInfo.total)
            setZanIcon(
                binding.commentZan,
                BookCommentManager.getInstance().containsCommentId(viewModel.bookId, commentInfo.id)
            )

            // With a null user the name and avatar views are not reset, so a recycled view can
            // keep the previous row's user.
            commentInfo.user?.let { user ->
                binding.userName.text =
                    user.name.ifEmpty { binding.root.context.getString(R.string.me_visitor) }
                binding.userAvatar.loadAvatar(user.avatar, user.isVip)
            }
            bindActions(commentInfo)
            // The book card shows only when the comment carries a book and viewModel.isLoading is
            // true; otherwise it is hidden even if book data exists.
            binding.bookLayout.visibility =
                if (commentInfo.book != null && viewModel.isLoading) View.VISIBLE else View.GONE

            commentInfo.book?.let { book ->
                binding.bookCover.loadCover(book.cover)
                binding.bookName.text = book.title
                val staus = if (book.isCompleted) {
                    binding.root.context.getString(R.string.chapter_complete)
                } else {
                    binding.root.context.getString(R.string.chapter_ongoing)
                }
                binding.bookInfo.text =
                    ("${ViewCountFormatter.formatCountLower(book.words.toInt())} ${binding.root.context.getString(R.string.chapter_word_count)} ${"·"} ${staus}")
                // Before opening the detail page, the tap records the exposure source with fixed
                // labels and type 1, then records the comment id as the source parameter.
                binding.bookLayout.setOnClickListenerNoRepeat(500L) {
                    val sourceBack = "个人中心"
                    val sourceCol = "站内信"
                    val sourceRow = "互动信息"
                    val sourcePar = "评论详情"
                    val sourceType = 1
                    BehaviorBookSource.getExposeBookSource(
                        book.bookId,
                        book.bookSkuId,
                        sourceType,
                        sourceBack,
                        sourceCol,
                        sourceRow,
                        sourcePar
                    )
                    BehaviorBookSource.setSourcePar(commentInfo.id)

                    // Copies the card's book fields into the bundle so BookDetailActivity can draw
                    // its header before loading anything itself.
                    val bundle = BookDetailBundle().apply {
                        bookId = book.bookId
                        skuId = book.bookSkuId
                        coverUrl = book.cover
                        title = book.title
                        authorName = book.author?.authorName
                        viewCount = book.views
                        addShelfCount = book.addBookShelf
                        description = book.description
                        tags = book.tags
                    }
                    BookDetailActivity.start(binding.root.context, bundle, sourceBack)
                }
            }
        }

        /**
         * Sets the overflow and like taps for the top-level row; unlike ItemHolder, tapping the
         * row itself does nothing here.
         */
        fun bindActions(bean: CommentListBean) {
            binding.commentMore.setOnClickListenerNoRepeat(500L) {
                val dialog = CommentBlackDialog(binding.root.context)
                dialog.comment = bean
                dialog.show()
            }
            binding.commentZan.setOnClickListenerNoRepeat(500L) {
                commentZan(binding.commentZan, bean)
            }
        }
    }

    /**
     * Builds the header text from the total field of an entry that has no id and no content, for
     * example a total of 12 gives "12 " plus the reply label.
     */
    inner class ItemReplyCountHolder(val binding: ItemCommentReplyCountBinding) :
        RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(commentInfo: CommentListBean) {
            binding.tvCommentReplyCount.text =
                commentInfo.total.toString() + " " + binding.root.context.getString(R.string.comment_reply)
        }
    }

    inner class ItemCommentEmptyHolder(val binding: ItemCommentEmptyBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The empty row has nothing to bind; its layout is static.
         */
        @SuppressLint("SetTextI18n")
        fun bind(commentInfo: CommentListBean) {
        }
    }

    inner class ItemHolder(val binding: ItemCommentDetailBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(commentInfo: CommentListBean) {
            val displayText = SpannableStringBuilder()
            // The prefix is added only when replyTo has a user; otherwise the text is just the
            // content.
            if( commentInfo.replyTo?.user != null) {
                val replyTo = binding.root.context.getString(R.string.comment_reply) + "@"
                val replyName = commentInfo.replyTo?.user?.name?.ifEmpty {
                    binding.root.context.getString(R.string.me_visitor)
                } ?: ""
                // 高亮 "@用户名"
                val start = replyTo.length - 1
                val end = start + replyName.length + 1
                displayText.append(replyTo)
                    .append(replyName)
                    .append(":")
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading onto the ":" and the
                // content appended after it.
                displayText.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(binding.root.context, R.color.color_246CA2)
                    ),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // The content is appended to the same builder, so the prefix span stays in the final
            // text.
            binding.commentContent.text = displayText.append(commentInfo.content)
            binding.commentTime.text = TimeFormatter.formatTimeAgo(binding.root.context, commentInfo.createTime)
            binding.commentZan.text = ViewCountFormatter.formatCount(commentInfo.likes)
            binding.commentReply.text = ViewCountFormatter.formatCount(commentInfo.total)
            setZanIcon(
                binding.commentZan,
                BookCommentManager.getInstance().containsCommentId(viewModel.bookId, commentInfo.id)
            )

            commentInfo.user?.let { user ->
                binding.userName.text =
                    user.name.ifEmpty { binding.root.context.getString(R.string.me_visitor) }
                binding.userAvatar.loadAvatar(user.avatar, user.isVip)
            }

            bindActions(commentInfo)
        }

        /**
         * Reply rows can also be tapped as a whole to open a reply dialog aimed at this reply, as
         * well as taking the overflow and like taps.
         */
        private fun bindActions(bean: CommentListBean) {
            binding.root.setOnClickListenerNoRepeat(500L) {
                BehaviorLocalManager.singleton().commentInteraction(viewModel.draft, "评论点击")
                // Users who are not logged in go to login instead, and the dialog is built on the
                // activity at the top of ActivityStack, not on the view's context.
                if (UserManager.getInstance().isLoggedIn()) {
                    val dialog =
                        CommentWriteDialog(
                            ActivityStack.getInstance().currentActivity()
                        )
                    // replyType 1 together with replyTarget tells the write dialog that this is a
                    // reply to the tapped entry.
                    dialog.replyType = 1
                    dialog.replyTarget = bean
                    dialog.show()
                } else {
                    LoginActivity.startWithBookChapter(ActivityStack.getInstance().currentActivity(), "评论")
                }
            }
            binding.commentMore.setOnClickListenerNoRepeat(500L) {
                val dialog = CommentBlackDialog(binding.root.context)
                dialog.comment = bean
                dialog.show()
            }
            binding.commentZan.setOnClickListenerNoRepeat(500L) {
                commentZan(binding.commentZan, bean)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun commentZan(view: TextView, bean: CommentListBean) {
        // The login check comes before the coroutine, so a user who is not logged in changes
        // neither the UI nor the local state.
        if (!UserManager.getInstance().isLoggedIn()) {
            LoginActivity.startWithBookChapter(view.context, "评论")
            return
        }
        // Launched on Main because the view text and drawable are changed inside the coroutine
        // before any network call.
        CoroutineScope(Dispatchers.Main).launch {
            val bookId = viewModel.bookId
            // The current like state is read from the local store, not from bean, so the toggle
            // follows what the icon showed.
            val isZan = BookCommentManager.getInstance().containsCommentId(viewModel.bookId, bean.id)
            // The count is derived from bean.likes. For example, with likes 10 and no local like,
            // the view shows 11, and tapping again while liked shows 9 if bean.likes is still 10.
            val zanCount = if (isZan) {
                bean.likes - 1
            } else {
                bean.likes + 1
            }
            setZanIcon(view, !isZan)
            view.text = ViewCountFormatter.formatCount(zanCount)
            // The local like state is written before the request, so the UI keeps the new state
            // whatever the request returns.
            BookCommentManager.getInstance().updateLike(viewModel.bookId, bean.id, !isZan,bean)
            // Only the like branch logs an interaction event; the unlike branch logs nothing.
            if (!isZan) {//点赞
                BehaviorLocalManager.singleton().commentInteraction(viewModel.draft, "评论点赞")
                ApiFactory.getInstance().execute {
                    val api = create(CommentService::class.java)
                    val commentLikeRequestBean = CommentLikeRequestBean()
                    commentLikeRequestBean.userId = UserSession.userId()
                    commentLikeRequestBean.userInfo = CommentUserBean().apply {
                        name = UserSession.nickName
                        avatar = UserSession.avatar
                        isAuthor = false
                    }
                    api.likeComment(bookId, bean.id, commentLikeRequestBean)
                }
            } else {
                // The unlike request body has the same user id and profile fields as the like
                // request; only the endpoint differs.
                ApiFactory.getInstance().execute {
                    val api = create(CommentService::class.java)
                    val commentLikeRequestBean = CommentLikeRequestBean()
                    commentLikeRequestBean.userId = UserSession.userId()
                    commentLikeRequestBean.userInfo = CommentUserBean().apply {
                        name = UserSession.nickName
                        avatar = UserSession.avatar
                        isAuthor = false
                    }
                    api.unlikeComment(bookId, bean.id, commentLikeRequestBean)
                }
            }
        }
    }

    /**
     * Replaces the whole list with a mutable copy, so later changes to the caller's list are not
     * seen here.
     */
    fun setComments(commentListBean: List<CommentListBean>) {
        comments = commentListBean.toMutableList()
        refreshList()
    }

    /**
     * The placeholder counts as shown only when index 2 holds an empty entry, which matches where
     * prependComment inserts new replies.
     */
    fun isEmptyPlaceholderShown(): Boolean {
        return comments.size > 2 && comments[2].isEmpty()
    }

    /**
     * Puts a new reply first below the two header rows, clearing the empty placeholder first so it
     * is replaced rather than pushed down.
     */
    fun prependComment(commentListBean: CommentListBean) {
        if (isEmptyPlaceholderShown()){
            comments.removeAt(2)
        }
        // With at least two rows, the reply goes to index 2 and the row at index 1 has its total
        // raised by one. With fewer rows it is simply appended and no total changes.
        if (comments.size >= 2){
            comments.add(2,commentListBean)
            if (comments.size > 1) {
                comments[1].total += 1
            }
        }else{
            comments.add(commentListBean)
        }

        refreshList()
    }

    /**
     * Runs after every data change, so blacklisting a comment or user takes effect on the next
     * refresh.
     */
    fun refreshList() {
        // An entry is dropped when containsCommentBlack returns true for its id and user id; a
        // null user passes null.
        comments = comments.filter {
            !CommentBlackDataSource.getInstance().containsCommentBlack(it.id, it.user?.id)
        }.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Fills or clears the left drawable to show the like state, keeping a 2dp gap to the count
     * text.
     */
    private fun setZanIcon(view: TextView, isZan: Boolean) {
        val drawableRes = if (isZan) R.drawable.ic_comment_has_zan else R.drawable.ic_comment_zan

        TextViewDrawables.setDrawables(
            view,
            view.context,
            left = drawableRes,
            drawablePadding = AppUtils2.dipToPx(2f)
        )
    }

    override fun getItemCount(): Int = comments.size
    /**
     * Out-of-range positions and entries whose isEmpty() is true map to TYPE_EMPTY.
     */
    override fun getItemViewType(position: Int): Int {
        return if (
            position >= 0
            && position < comments.size
            && !comments[position].isEmpty()
        ) {
            // An entry with neither an id nor content is treated as the reply-count header.
            // Otherwise an empty parentId means a top-level comment, and any parentId means a
            // reply.
            if (TextUtils.isEmpty(comments[position].id) && TextUtils.isEmpty(comments[position].content)) {
                TYPE_REPLY_COUNT
            } else if (TextUtils.isEmpty(comments[position].parentId)) {
                TYPE_COMMENT
            } else {
                TYPE_REPLY
            }
        } else {
            TYPE_EMPTY
        }
    }

    /**
     * TYPE_REPLY has no branch here and falls through to the reply layout below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType){
            TYPE_EMPTY ->{
                val binding =
                    ItemCommentEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ItemCommentEmptyHolder(binding)
            }
            TYPE_COMMENT ->{
                val binding =
                    ItemCommentDetailParentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ItemCommentHolder(binding)
            }
            TYPE_REPLY_COUNT ->{
                val binding =
                    ItemCommentReplyCountBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ItemReplyCountHolder(binding)
            }
        }
        // Used for TYPE_REPLY and for any other unknown view type.
        val binding = ItemCommentDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The bounds check guards binds that happen while the list is shorter than the position
        // RecyclerView asks for.
        if (position >=0 && position < comments.size){
            when (holder) {
                is ItemHolder ->
                    holder.bind(comments[position])
                is ItemCommentHolder ->
                    holder.bind(comments[position])
                is ItemReplyCountHolder ->
                    holder.bind(comments[position])
                is ItemCommentEmptyHolder ->
                    holder.bind(comments[position])
            }
        }
    }
}
