/*
 * Shows a list of book comments, each with up to two reply previews, a like toggle and tap
 * actions. Every change to the list goes through refreshComments, which drops comments and replies
 * whose id or user id is in the local comment blacklist and then redraws the whole list.
 * ItemHolder binds one comment's text, time, counts, user and replies, and reads the like state
 * from BookCommentManager keyed by viewModel.bookId. A like tap updates the icon, count and local
 * like state first, then sends a like or unlike request on a coroutine. A tap on the row opens
 * either CommentDetailActivity or a chapter comment dialog, depending on isDetailMode.
 */
package com.brirevik.android.app.ui.page.comment.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.bookcopy.TextViewDrawables
import app.veldavex.setOnClickListenerNoRepeat
import activity.stack.ActivityStack
import app.user.UserManager
import app.user.UserSession
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.TimeFormatter
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.model.CommentLikeRequestBean
import com.brirevik.android.app.data.model.CommentRepliesBean
import com.brirevik.android.app.data.model.CommentUserBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.CommentService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.room.repository.CommentBlackDataSource
import com.brirevik.android.app.databinding.ItemCommentListBinding
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import com.brirevik.android.app.ui.page.comment.CommentDetailActivity
import com.brirevik.android.app.ui.page.comment.dialog.CommentBlackDialog
import com.brirevik.android.app.ui.page.comment.dialog.CommentChapterDetailDialog
import com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModel
import com.brirevik.android.app.ui.page.login.LoginActivity
import com.brirevik.android.app.ui.page.widget.AvatarView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * isDetailMode picks what a row tap opens: true starts CommentDetailActivity, false shows
 * CommentChapterDetailDialog over the top activity.
 */
class CommentListAdapter(
    val viewModel: CommentViewModel,
    val isDetailMode: Boolean = true,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setComments and refreshComments both replace this list with a new one, so outside code
     * should not keep a reference to it.
     */
    private var comments: MutableList<CommentListBean> = mutableListOf()

    /**
     * The new items are appended, then the whole list, old items included, is filtered against the
     * blacklist again.
     */
    fun addComments(commentListBean: List<CommentListBean>) {
        comments.addAll(commentListBean)
        refreshComments()
    }

    /**
     * The new comment goes in at index 0 before filtering, so a blacklisted comment, or one whose
     * author is blacklisted, never appears.
     */
    fun addCommentToTop(commentListBean: CommentListBean) {
        comments.add(0, commentListBean)
        refreshComments()
    }

    /**
     * This also works as the way to re-apply the blacklist after it changes, because every call
     * re-checks every comment and reply.
     */
    fun refreshComments() {
        // 过滤掉用户或评论在黑名单中的评论
        comments = comments.filter { comment ->
            !CommentBlackDataSource.getInstance().containsCommentBlack(comment.id, comment.user?.id)
        }.toMutableList()

        // 过滤掉用户或评论在黑名单中的回复
        for (comment in comments) {
            // The filtered replies are written back onto the same CommentListBean objects. A null
            // replies list stays null because of the safe call.
            comment.replies = comment.replies?.filter { reply ->
                !CommentBlackDataSource.getInstance().containsCommentBlack(reply.id, reply.user?.id)
            }
        }
        // A full redraw is used because filtering can remove items at any position.
        notifyDataSetChanged()
    }

    fun setComments(commentListBean: List<CommentListBean>) {
        // The input is copied into a new mutable list, so later adds and filters do not change the
        // caller's list.
        comments = commentListBean.toMutableList()
        refreshComments()
    }

    fun updateComment(commentListBean: CommentListBean) {
        // Comments are matched by id. If no comment matches, nothing happens and no refresh runs.
        val index = comments.indexOfFirst { it.id == commentListBean.id }
        if (index != -1) {
            comments[index] = commentListBean
            refreshComments()
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    /**
     * onCreateViewHolder only creates ItemHolder, so the type check always passes here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemHolder) {
            holder.bind(comments[position])
        }
    }

    /**
     * There is one row layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemCommentListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ItemHolder(binding)
    }

    inner class ItemHolder(val binding: ItemCommentListBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(commentInfo: CommentListBean) {
            commentInfo.let { comment ->
                binding.tvCommentContent.text = comment.content ?: ""
                // createTime is shown as relative time through TimeFormatter, not as a date.
                binding.tvCommentTime.text = TimeFormatter.formatTimeAgo(binding.root.context, comment.createTime)
                // 设置点赞数
                binding.tvCommentZan.text = ViewCountFormatter.formatCount(comment.likes)
                // The reply counter shows comment.total, the server's reply count, not the size of
                // the replies list sent with the comment.
                binding.tvCommentReply.text = ViewCountFormatter.formatCount(comment.total)

                // 评论点赞状态
                setZanIcon(binding.tvCommentZan, BookCommentManager.getInstance().containsCommentId(viewModel.bookId, comment.id))

                (comment.user ?: CommentUserBean()).let { user ->
                    binding.tvUserName.text = user.name?.takeIf { it.isNotEmpty() } ?: binding.root.context.getString(R.string.me_visitor)
                    // When the comment has no user, an empty CommentUserBean is used, so the name
                    // falls back to the visitor string.
                    binding.userAvatar.loadAvatar(user.avatar, user.isVip)
                }

                bindReplies(comment)
                // 添加点击事件监听器
                bindClickListeners(comment)
            }
        }

        private fun bindReplies(comment: CommentListBean) {
            // The reply block is hidden when replies is null or empty.
            if ((comment.replies?.size ?: 0) == 0) {
                binding.commentLayoutReply.visibility = View.GONE
            } else {
                binding.commentLayoutReply.visibility = View.VISIBLE
                // The first reply always fills the "one" slot.
                val rep = comment.replies!![0]
                bindReply(rep, binding.tvUserNameReplyOne, binding.userAvatarReplyOne,
                    binding.tvCommentContentReplyOne, binding.tvCommentContentAuthorOne)
                // 总回复数不足两条时隐藏第二条回复
                binding.groupCommentReplyTwo.visibility = if (comment.total < 2 || (comment.replies?.size ?: 0) < 2) View.GONE else View.VISIBLE
                // The second reply's author tag and "View all" are shown again only with a second reply.
                binding.tvCommentContentAuthorTwo.visibility = View.GONE
                // Holders are recycled, so the second author tag and the "view all" button are
                // reset here before a second reply may show them again.
                binding.tvCommentReplyMore.visibility = View.GONE
                if ((comment.replies?.size ?: 0) > 1) {
                    val rep = comment.replies!![1]
                    bindReply(rep, binding.tvUserNameReplyTwo, binding.userAvatarReplyTwo,
                        binding.tvCommentContentReplyTwo, binding.tvCommentContentAuthorTwo)
                    // 回复的更多按钮控制
                    binding.tvCommentReplyMore.visibility = if (comment.total < 3) View.GONE else View.VISIBLE
                    // The label is the comment_view_all string followed by the formatted total in
                    // parentheses, for example total 12 appends "(12)".
                    binding.tvCommentReplyMore.text = binding.root.context.getString(R.string.comment_view_all) + "(" + ViewCountFormatter.formatCount(comment.total) + ")"
                }
            }
        }

        /**
         * A null reply leaves all four views as they were. A reply without a user keeps the name,
         * avatar and author tag from the last bind.
         */
        private fun bindReply(reply: CommentRepliesBean?,
                              tvUserName : TextView,
            userAvatar : AvatarView,
            tvCommentContent : TextView,
            tvCommentContentAuthor : TextView) {
            reply?.let { replyInfo ->
                // 设置用户信息
                replyInfo.user?.let { user ->
                    tvUserName.text = user.name?.takeIf { it.isNotEmpty() } ?: tvUserName.context.getString(R.string.me_visitor)
                    userAvatar.loadAvatar(user.avatar, user.isVip)
                    tvCommentContentAuthor.visibility = if (user.isAuthor) View.VISIBLE else View.GONE
                }
                // 构建回复文本，包含回复前缀和被回复的用户名
                val spannableStringBuilder = SpannableStringBuilder()
                // The "reply @name:" prefix is built only when the reply targets a comment that
                // has a user.
                if (replyInfo.replyTo?.user != null) {
                    val replyPrefix = tvUserName.context.getString(R.string.comment_reply) + "@"
                    val replyToUserName = replyInfo.replyTo?.user?.name?.takeIf { it.isNotEmpty() } ?: tvUserName.context.getString(R.string.me_visitor)
                    // The span starts at the "@", the last character of the prefix. If
                    // comment_reply were 5 characters, the prefix would be 6 long and startIndex
                    // would be 5.
                    val startIndex = replyPrefix.length - 1
                    // Continuing the example with the name "Ann": endIndex = 5 + 3 + 1 = 9. The
                    // exclusive range 5 to 9 colors "@Ann" and leaves the ":" uncolored.
                    val endIndex = startIndex + replyToUserName.length + 1
                    // setSpan runs on the builder returned by the chained appends, so the indices
                    // refer to the prefix that was just added.
                    spannableStringBuilder.append(replyPrefix).append(replyToUserName).append(":").setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(tvUserName.context, R.color.color_246CA2)),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // The reply body comes after the colored prefix and is uncolored. A null body adds
                // nothing.
                spannableStringBuilder.append(replyInfo.content ?: "")
                tvCommentContent.text = spannableStringBuilder
            }
        }

        private fun bindClickListeners(commentInfo: CommentListBean) {
            // 设置点击事件
            binding.root.setOnClickListenerNoRepeat(500) {
                BehaviorLocalManager.singleton().commentInteraction(viewModel.draft, "评论点击")
                if (isDetailMode) {
                    CommentDetailActivity.startActivity(
                        binding.root.context,
                        viewModel.bookId,
                        viewModel.bookId,
                        commentInfo, viewModel.draft
                    )
                } else {
                    // The dialog is built on the top activity from ActivityStack, not on the row
                    // view's context.
                    val commentChapterDetailDialog = CommentChapterDetailDialog(ActivityStack.getInstance().getTop())
                    commentChapterDetailDialog.currentBean = commentInfo
                    commentChapterDetailDialog.show()
                }
            }
            binding.tvCommentMore.setOnClickListenerNoRepeat(500) {
                // The overflow button opens CommentBlackDialog for this comment. Blacklist entries
                // only hide rows once refreshComments runs.
                val commentBlackDialog = CommentBlackDialog(binding.root.context)
                commentBlackDialog.comment = commentInfo
                commentBlackDialog.show()
            }

            binding.tvCommentZan.setOnClickListenerNoRepeat(500) {
                toggleZan(commentInfo)
            }
        }

        private fun setZanIcon(tvCommentZan: TextView, isZan: Boolean) {
            val drawableResId = if (isZan) R.drawable.ic_comment_has_zan else R.drawable.ic_comment_zan
            // The drawable is set with a 2 dp padding converted to pixels.
            TextViewDrawables.setDrawables(tvCommentZan, tvCommentZan.context, drawableResId, drawablePadding = AppUtils2.dipToPx(2f))
        }

        fun toggleZan(bean: CommentListBean) {
            // A logged-out tap opens login with the tag "评论", and the like state and count are not
            // changed.
            if (!UserManager.getInstance().isLoggedIn()) {
                LoginActivity.startWithBookChapter(binding.tvCommentZan.context, "评论")
                return
            }
            // Each tap launches on a new scope using the Main dispatcher, so the view updates
            // below run on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                val bookId = viewModel.bookId
                // The current state is read from BookCommentManager, not from the bean. For
                // example, likes 10 and not yet liked gives newLikeCount 11 and newIsLike true.
                // The reverse gives 9.
                val isLike = BookCommentManager.getInstance().containsCommentId(viewModel.bookId, bean.id)
                val likes = bean.likes
                val newLikeCount = if (!isLike) likes + 1 else likes - 1
                val newIsLike = !isLike
                // The icon and count change before any request is made. bean.likes is not changed
                // in this method.
                setZanIcon(binding.tvCommentZan, newIsLike)
                binding.tvCommentZan.text = ViewCountFormatter.formatCount(newLikeCount)
                // The local like state is stored before the network call. Nothing shown here
                // reverts it if the request fails.
                BookCommentManager.getInstance().updateLike(viewModel.bookId, bean.id, newIsLike, bean)
                if (newIsLike) {
                    BehaviorLocalManager.singleton().commentInteraction(viewModel.draft, "评论点赞")
                    // Only a like records the "评论点赞" interaction. The like request carries the
                    // session user's id, nickname and avatar, with isAuthor false.
                    ApiFactory.getInstance().execute {
                        create(CommentService::class.java).likeComment(
                            bookId,
                            bean.id,
                            CommentLikeRequestBean().apply {
                                userId = UserSession.getUserId()
                                    userInfo = CommentUserBean().apply {
                                        name = UserSession.getNickName()
                                        avatar = UserSession.getAvatar()
                                        isAuthor = false
                                    }
                            }
                        )
                    }
                } else {
                    // The unlike request sends the same body as a like, to unlikeComment instead.
                    ApiFactory.getInstance().execute {
                        create(CommentService::class.java).unlikeComment(
                            bookId,
                            bean.id,
                            CommentLikeRequestBean().apply {
                                userId = UserSession.getUserId()
                                userInfo = CommentUserBean().apply {
                                    name = UserSession.getNickName()
                                    avatar = UserSession.getAvatar()
                                    isAuthor = false
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
