/*
 * Renders a one-comment preview for a book or a chapter, or a write-comment entry when there is
 * nothing left to show. setCommentData stores its arguments and filters the comment list against
 * the block list. It then fills the first remaining comment through showComments, or falls back to
 * setBottomEntry. The stored fields let click handlers and the block-list collector reuse the last
 * call. The collector runs in the hosting activity's lifecycleScope: it starts in init, restarts
 * on attach when inactive, and is cancelled on detach. Like toggles for comments and chapters
 * update the icon and count locally, then send a like or unlike request.
 */
package com.brirevik.android.app.ui.page.book.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.veldavex.setOnClickListenerNoRepeat
import jc.Showable
import app.bookcopy.TextViewDrawables
import app.theme.ReaderTheme
import app.user.UserSession as UserInfo
import app.user.UserManager
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.DrawableTintUtils
import com.brirevik.android.app.common.util.TimeFormatter
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.model.CommentLikeRequestBean
import com.brirevik.android.app.data.model.CommentUserBean
import com.brirevik.android.app.data.model.ChapterLikeRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.CommentService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.CommentBlackDataSource
import com.brirevik.android.app.databinding.ViewCommentBinding
import com.brirevik.android.app.ui.page.book.config.theme.ThemeModel
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.comment.CommentDetailActivity
import com.brirevik.android.app.ui.page.comment.CommentListActivity
import com.brirevik.android.app.ui.page.comment.dialog.CommentBlackDialog
import com.brirevik.android.app.ui.page.comment.dialog.CommentChapterDetailDialog
import com.brirevik.android.app.ui.page.comment.dialog.CommentChapterDialog
import com.brirevik.android.app.ui.page.login.LoginActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Date

/**
 * 评论视图
 */
class CommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated layout binding that every view access goes through; it is assigned in init before
     * the collector starts, so replays always find it set.
     */
    private var binding: ViewCommentBinding
    /**
     * These fields hold the last arguments passed to setCommentData. The block-list collector
     * replays them, and the click handlers read bookId, chapterId, commentType and clickLocation
     * from them.
     */
    private var commentBean: CommentBean? = null
    private var showMoreEntry = false
    private var bookId: String? = null
    private var chapterId: String? = null
    /**
     * Only ever compared with TYPE_BOOK, so TYPE_CHAPTER or any other value takes the chapter path
     * of dialogs instead of activities.
     */
    private var commentType = TYPE_BOOK
    /**
     * Passed as the location to behavior reporting and the exposure callback; the value "书尾书评"
     * also switches the view to its white styling.
     */
    private var clickLocation = "书详书评"

    /**
     * Collector job; it is null after detach, and onAttachedToWindow replaces it only when it is
     * missing or no longer active.
     */
    private var blackJob: Job? = null

    init {
        binding = ViewCommentBinding.inflate(LayoutInflater.from(context), this)
        startBlackCollector()
    }

    /**
     * If the context is not an AppCompatActivity, the cast throws and the catch only prints the
     * trace, so the view runs without live block-list updates.
     */
    private fun startBlackCollector() {
        try {
            // 屏蔽列表变化时更新缓存并刷新评论
            blackJob = (context as AppCompatActivity).lifecycleScope.launch {
                // A null flow skips collect entirely. Each emission updates the cache first, so
                // the containsCommentBlack checks inside the replayed setCommentData see the new
                // block list.
                CommentBlackDataSource.instance.getCommentBlackFlow()
                    ?.collect { commentBlacks ->
                        CommentBlackDataSource.instance.updateCache(
                            commentBlacks
                        )
                        // Nothing is replayed until setCommentData has stored a non-empty bookId,
                        // so an early emission does not render a view that has no data.
                        if (!TextUtils.isEmpty(bookId)) {
                            setCommentData(
                                bookId, chapterId, commentBean, clickLocation, showMoreEntry,
                                commentType
                            )
                        }
                    }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * onDetachedFromWindow cancels the job, so reattaching needs a new collector. The isActive
     * check stops a second collector from starting next to the one launched in init.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (blackJob?.isActive != true) startBlackCollector()
    }

    /**
     * Cancels the collector and clears the field before the view leaves the window, so the next
     * attach starts a fresh job.
     */
    override fun onDetachedFromWindow() {
        blackJob?.cancel()
        blackJob = null
        super.onDetachedFromWindow()
    }

    /**
     * 设置评论视图的各种属性
     */
    fun setCommentData(
        bookId: String?,
        chapterId: String?,
        commentBean: CommentBean?,
        clickLocation: String,
        showMoreEntry: Boolean = false,
        commentType: Int = TYPE_BOOK
    ) {
        // 缓存传入的参数，供点击事件等后续操作使用
        this.bookId = bookId
        this.chapterId = chapterId
        this.commentBean = commentBean
        this.showMoreEntry = showMoreEntry
        this.commentType = commentType
        this.clickLocation = clickLocation
        // 当 commentBean 为 null 且 showMoreEntry 为 true 时，隐藏整个评论视图
        visibility = if (commentBean == null && showMoreEntry) {
            GONE
        } else {
            // With commentBean null and showMoreEntry false, the view stays visible and
            // setBottomEntry below shows a write entry instead.
            VISIBLE
        }
        // The book-end location gets a white tag background and text. The tint is posted because
        // setBottomEntry or showComments replaces tvCommentAll's compound drawables later in this
        // same call, and the posted block runs after that.
        if ("书尾书评" == clickLocation) {
            val binding = binding
            val tagColor = ContextCompat.getColor(getContext(), R.color.white_10)
            val textColor = ContextCompat.getColor(getContext(), R.color.white)
            binding.commentLayoutTop.helper.setBackgroundColorNormal(tagColor)
            binding.tvCommentAll.setTextColor(textColor)
            post { tintDrawables(binding, textColor) }
        }
        if (commentBean != null) {
            val commentList = commentBean.list
            // Keeps the original order, so the first visible comment becomes the preview. For
            // example, [blocked A, B with null user, C] filters to [C].
            val filtered: MutableList<CommentListBean?> = ArrayList()
            if (commentList != null) {
                for (bean in commentList) {
                    val user = bean?.user
                    val userId = if (user != null) user.id else null
                    // 只保留用户信息完整且未被屏蔽的评论
                    val isVisible =
                        if (bean != null && user != null && userId != null) !CommentBlackDataSource.instance.containsCommentBlack(
                            bean.id, userId
                        ) else false
                    if (isVisible) {
                        filtered.add(bean)
                    }
                }
            }
            // When every comment is blocked or lacks user data, the bean is treated as empty but
            // with isWritingOnly false. The white writing-only style therefore appears only when
            // commentBean itself is null.
            if (filtered.isEmpty()) {
                setBottomEntry(showMoreEntry, false)
            } else {
                showComments(commentBean, filtered)
            }
        } else {
            setBottomEntry(
                showMoreEntry, "书尾书评" == clickLocation
            )
        }
        // 设置曝光回调
        binding.layoutExposure.setExposureCallback(CommentExposureCallback(clickLocation))
    }

    /**
     * Recolors texts and backgrounds from the reader theme. The night or day write background
     * comes from ReaderTheme.isDarkTheme(), not from themeModel. A thrown exception is printed, so
     * some views may keep their old colors.
     */
    fun applyTheme(themeModel: ThemeModel) {
        val binding = binding
        try {
            binding.tvCommentAll.setTextColor(themeModel.fontColor)
            binding.tvCommentContent.setTextColor(themeModel.fontColor)
            binding.commentLayoutTop.helper.setBackgroundColorNormal(themeModel.foregroundColor)
            binding.commentZanLayout.helper.setBackgroundColorNormal(themeModel.foregroundColor)
            binding.commentWriteLayout.setBackgroundResource(
                if (ReaderTheme.isDarkTheme()) R.drawable.bg_comment_write_night else R.drawable.bg_comment_write
            )
            binding.userAvatar.applyDisabledAlpha()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * True only for TYPE_BOOK; TYPE_CHAPTER and any other value give false.
     */
    fun isBookType(type: Int): Boolean {
        return type == TYPE_BOOK
    }

    /**
     * 展示评论数据
     */
    fun showComments(commentBean: CommentBean, filteredCommentList: List<CommentListBean?>) {
        // filteredCommentList must be non-empty because element 0 is read without a size check;
        // setCommentData calls this only when its filtered list has entries. The header shows
        // commentBean.total, not the filtered size, so blocked comments still count.
        val binding = binding
        binding.tvCommentAll.visibility = VISIBLE
        binding.commentWriteLayout.visibility = GONE
        binding.commentItemLayout.visibility = VISIBLE
        binding.commentLayoutTop.visibility = VISIBLE
        // The arrow icon is added only when the header leads to the full list.
        if (showMoreEntry) {
            val arrow = R.drawable.ic_comment_arrow
            TextViewDrawables.setDrawables(
                binding.tvCommentAll,
                context,
                null,
                null,
                arrow,
                null,
                AppUtils2.dipToPx(2.0f)
            )
        }
        // For example, a total of 12 gives "12 " followed by the comment_reviews string.
        val commentCount = commentBean.total.toString() + " " + context.getString(R.string.comment_reviews)
        binding.tvCommentAll.text = commentCount
        val firstCommentBean = filteredCommentList[0]
        if (firstCommentBean != null) {
            // The click handlers are bound to this first visible comment, so detail, block and
            // like actions all act on the comment being previewed.
            bindCommentActions(commentBean, firstCommentBean)
            val content = firstCommentBean.content
            binding.tvCommentContent.text = content
            // createTime goes to Date(long), so it is read as epoch milliseconds before being
            // formatted as a relative time.
            val time = TimeFormatter.formatDateAgo(getContext(), Date(firstCommentBean.createTime))
            binding.tvCommentTime.text = time
            val likeCount = firstCommentBean.likes
            binding.tvCommentZan.text = ViewCountFormatter.formatCount(likeCount)
            val totalCount = firstCommentBean.total
            binding.tvCommentReply.text = ViewCountFormatter.formatCount(totalCount)
            // The filled icon shows when BookCommentManager records this comment id as liked under
            // the stored bookId.
            setVisibleZan(
                binding.tvCommentZan,
                BookCommentManager.getInstance().containsCommentId(bookId, firstCommentBean.id)
            )
            val user = firstCommentBean.user
            // A null user leaves the name and avatar from an earlier render in place.
            if (user != null) {
                val name = user.name
                binding.tvUserName.text = if (name.isNotEmpty()) name else context.getString(R.string.me_visitor)
                binding.userAvatar.loadAvatar(user.avatar, user.isVip)
            }
            val isLiked = BookCommentManager.getInstance().containsCommentId(bookId, firstCommentBean.id)
            setVisibleZan(binding.tvCommentZan, isLiked)
            // The book-end styling mixes white with alpha. The header, time, reply and more texts
            // show at 0.6 alpha and the content at 0.8. The like count uses the white_60 color at
            // full alpha.
            if ("书尾书评" == clickLocation) {
                val color = ContextCompat.getColor(getContext(), R.color.white)
                val color60 = ContextCompat.getColor(getContext(), R.color.white_60)
                binding.tvCommentAll.setTextColor(color)
                binding.tvCommentAll.alpha = 0.6f
                binding.tvCommentContent.setTextColor(color)
                binding.tvCommentContent.alpha = 0.8f
                binding.tvCommentTime.setTextColor(color)
                binding.tvCommentTime.alpha = 0.6f
                binding.tvUserName.setTextColor(color)
                binding.tvCommentZan.setTextColor(color60)
                binding.tvCommentReply.setTextColor(color)
                binding.tvCommentReply.alpha = 0.6f
                binding.tvCommentMore.alpha = 0.6f
                // Posted so it runs after the icons set above; all four TextViews' compound
                // drawables get tinted white.
                post { tintAllTextDrawables(binding, color) }
            }
        }
    }

    /**
     * 设置底部入口
     */
    private fun setBottomEntry(showMoreEntry: Boolean, isWritingOnly: Boolean = false) {
        // Shows an entry and hides the comment item, in three modes. With showMoreEntry,
        // tvCommentAll becomes a write label that opens the list. With isWritingOnly, the same
        // label is white at 0.6 alpha; setCommentData uses this only for the book-end location
        // with a null bean. Otherwise the separate commentWriteLayout is shown. The top layout's
        // click is set in all three modes.
        val binding = binding
        binding.commentLayoutTop.setOnClickListenerNoRepeat(500) { v: View ->
            onEntryClick(
                v
            )
        }
        val writeIconId = R.drawable.ic_comment_write
        if (showMoreEntry) {
            binding.tvCommentAll.visibility = VISIBLE
            binding.commentWriteLayout.visibility = GONE
            binding.tvCommentAll.text =
                context.getString(R.string.comment_write_comments)
            TextViewDrawables.setDrawables(
                binding.tvCommentAll,
                context,
                writeIconId,
                null,
                null,
                null,
                AppUtils2.dipToPx(2.0f)
            )
            // tintTextDrawables reads tvCommentAll's current text color when it runs, so the write
            // icon matches any color set earlier, such as the book-end white.
            post { tintTextDrawables(binding) }
            binding.tvCommentAll.setOnClickListenerNoRepeat(500) { v: View ->
                onAllCommentsClick(
                    v
                )
            }
        } else if (isWritingOnly) {
            val textColor = ContextCompat.getColor(getContext(), R.color.white)
            binding.tvCommentAll.setTextColor(textColor)
            binding.tvCommentAll.alpha = 0.6f
            binding.tvCommentAll.visibility = VISIBLE
            binding.commentWriteLayout.visibility = GONE
            binding.tvCommentAll.text =
                context.getString(R.string.comment_write_comments)
            TextViewDrawables.setDrawables(
                binding.tvCommentAll,
                context,
                writeIconId,
                null,
                null,
                null,
                AppUtils2.dipToPx(2.0f)
            )
            // This label always opens the comment list, whatever commentType is, unlike the write
            // layout in the last branch.
            binding.tvCommentAll.setOnClickListenerNoRepeat(500) { v: View ->
                onWriteCommentClick(
                    v
                )
            }
        } else {
            binding.tvCommentAll.visibility = GONE
            binding.commentWriteLayout.visibility = VISIBLE
            binding.commentWriteLayout.setOnClickListenerNoRepeat(500) { v: View ->
                onWriteEntryClick(
                    v
                )
            }
        }
        // Hides the item in every mode, so a preview from an earlier showComments call does not
        // stay on screen.
        binding.commentItemLayout.visibility = GONE
    }

    /**
     * 点赞评论
     */
    fun commentZan(commentBean: CommentBean) {
        // A user who is not logged in is sent to login, and nothing changes locally or remotely.
        if (!UserManager.getInstance().isLoggedIn()) {
            LoginActivity.startWithBookChapter(
                getContext(),
                "评论"
            )
            return
        }
        // Runs on the main dispatcher because it updates views before sending the request.
        CoroutineScope(Dispatchers.Main).launch {
            val book = BookManager.getInstance()
            // Picks the first comment that passes the same user-id and block-list check as
            // setCommentData, so it targets the previewed comment. If none passes, nothing
            // happens.
            val firstCommentBean1 = commentBean.list?.firstOrNull { bean ->
                val userId = bean?.user?.id
                bean != null && userId != null && !CommentBlackDataSource.instance.containsCommentBlack(
                    bean.id, userId
                )
            } ?: return@launch
            // 如果评论已经点赞 取消点赞
            val isLiked =
                !BookCommentManager.getInstance().containsCommentId(bookId, firstCommentBean1.id)
            // 更新点赞图标
            setVisibleZan(binding.tvCommentZan, isLiked)
            // 更新点赞状态
            val currentBookId = bookId
            // isLiked holds the state after the toggle. An id not yet recorded gives true, a
            // filled icon and a like request; a recorded id gives false and an unlike request.
            // Local state changes only with a non-null bookId, but the request is still sent.
            if (currentBookId != null) {
                BookCommentManager.getInstance().updateLike(
                    currentBookId, firstCommentBean1.id, isLiked,
                    firstCommentBean1
                )
            }
            // 更新点赞数显示
            binding.tvCommentZan.text =
                ViewCountFormatter.formatCount(firstCommentBean1.likes)
            // 行为上报点赞事件
            if (isLiked) {
                // Only likes are reported to behavior tracking; unlikes are not.
                BehaviorLocalManager.singleton().commentInteraction(clickLocation, "评论点赞")
            }
            if (isLiked) {
                // The body carries the current user's id, name and avatar, with author false. The
                // book id comes from BookManager, while the local state above uses the stored
                // bookId.
                ApiFactory.getInstance().execute { factory: ApiFactory ->
                    val apiService = factory.create(
                        CommentService::class.java
                    )
                    val likeRequest = CommentLikeRequestBean().apply {
                        setUserId(UserInfo.getUserId())
                        setUserInfo(CommentUserBean().apply {
                            setName(UserInfo.getUserName())
                            setAvatar(UserInfo.getAvatar())
                            setAuthor(false)
                        })
                    }
                    apiService.likeComment(
                        book.getBookId(),
                        firstCommentBean1.id, likeRequest
                    )
                }
            } else {
                // Same request body as the like branch, sent to unlikeComment.
                ApiFactory.getInstance().execute { factory: ApiFactory ->
                    val apiService = factory.create(
                        CommentService::class.java
                    )
                    val unlikeRequest = CommentLikeRequestBean().apply {
                        setUserId(UserInfo.getUserId())
                        setUserInfo(CommentUserBean().apply {
                            setName(UserInfo.getUserName())
                            setAvatar(UserInfo.getAvatar())
                            setAuthor(false)
                        })
                    }
                    apiService.unlikeComment(
                        book.getBookId(),
                        firstCommentBean1.id, unlikeRequest
                    )
                }
            }
        }
    }

    /**
     * Like icon click; it passes on the bean bound in bindCommentActions, and commentZan picks its
     * previewed comment again.
     */
    private fun onZanClick(commentBean: CommentBean, v: View) {
        commentZan(commentBean)
    }

    /**
     * Used by the writing-only label. It reports the click first, then opens the list only when
     * the stored bookId is non-null.
     */
    private fun onWriteCommentClick(v: View) {
        BehaviorLocalManager.singleton().commentInteraction(clickLocation, "入口点击")
        val currentBookId = bookId
        if (currentBookId != null) {
            CommentListActivity.start(
                context,
                currentBookId, chapterId, clickLocation
            )
        }
    }

    /**
     * Write-layout click: book type opens the comment list, any other type opens the chapter
     * comment dialog; neither happens while the stored bookId is null.
     */
    private fun onWriteEntryClick(v: View) {
        BehaviorLocalManager.singleton().commentInteraction(clickLocation, "入口点击")
        val currentBookId = bookId
        if (currentBookId != null) {
            if (commentType == TYPE_BOOK) {
                CommentListActivity.start(
                    context,
                    currentBookId, chapterId, clickLocation
                )
            } else {
                CommentChapterDialog(context).show()
            }
        }
    }

    /**
     * Top-layout click; it routes exactly as onWriteEntryClick does, including the null bookId
     * check.
     */
    private fun onEntryClick(v: View) {
        BehaviorLocalManager.singleton().commentInteraction(clickLocation, "入口点击")
        val currentBookId = bookId
        if (currentBookId != null) {
            if (commentType == TYPE_BOOK) {
                CommentListActivity.start(
                    context,
                    currentBookId, chapterId, clickLocation
                )
            } else {
                CommentChapterDialog(context).show()
            }
        }
    }

    /**
     * Header click in showMoreEntry mode; it always opens the list, provided the stored bookId is
     * non-null.
     */
    private fun onAllCommentsClick(v: View) {
        BehaviorLocalManager.singleton().commentInteraction(clickLocation, "入口点击")
        val currentBookId = bookId
        if (currentBookId != null) {
            CommentListActivity.start(
                context,
                currentBookId, chapterId, clickLocation
            )
        }
    }

    /**
     * Binds six click targets for the previewed comment. The like target keeps the whole bean; the
     * others use commentListBean directly. tvCommentAll is rebound here, replacing any listener
     * that setBottomEntry set earlier.
     */
    private fun bindCommentActions(commentBean: CommentBean, commentListBean: CommentListBean) {
        val binding = binding
        binding.tvCommentMore.setOnClickListenerNoRepeat(500) { v: View ->
            onMoreClick(
                commentListBean, v
            )
        }
        binding.tvCommentZan.setOnClickListenerNoRepeat(500) { v: View ->
            onZanClick(
                commentBean, v
            )
        }
        binding.tvCommentAll.setOnClickListenerNoRepeat(500) { v: View ->
            onAllClick(
                commentListBean, v
            )
        }
        binding.tvCommentWriteEmpty.setOnClickListenerNoRepeat(500) { v: View ->
            onWriteEmptyClick(
                commentListBean, v
            )
        }
        binding.commentItemLayout.setOnClickListenerNoRepeat(500) { v: View ->
            onDetailClick(
                commentListBean, v
            )
        }
        binding.tvCommentContent.setOnClickListenerNoRepeat(500) { v: View ->
            onContentClick(
                commentListBean, v
            )
        }
    }

    /**
     * Opens the block dialog for the previewed comment.
     */
    private fun onMoreClick(commentListBean: CommentListBean, v: View) {
        val dialog = CommentBlackDialog(context)
        dialog.comment = commentListBean
        dialog.show()
    }

    /**
     * Unlike onAllCommentsClick, the list opens with the comment's own bookId rather than the
     * stored one.
     */
    private fun onAllClick(commentListBean: CommentListBean, v: View) {
        BehaviorLocalManager.singleton().commentInteraction(clickLocation, "入口点击")
        if (commentType == TYPE_BOOK) {
            CommentListActivity.start(
                context,
                commentListBean.bookId, chapterId, clickLocation
            )
        } else {
            CommentChapterDialog(context).show()
        }
    }

    /**
     * Routes the same way as onAllClick, with the comment's own bookId.
     */
    private fun onWriteEmptyClick(commentListBean: CommentListBean, v: View) {
        // 跳转至书评列表
        BehaviorLocalManager.singleton().commentInteraction(clickLocation, "入口点击")
        if (commentType == TYPE_BOOK) {
            CommentListActivity.start(
                context,
                commentListBean.bookId, chapterId, clickLocation
            )
        } else {
            CommentChapterDialog(context).show()
        }
    }

    /**
     * Book comments open CommentDetailActivity. Other types open CommentChapterDetailDialog, with
     * currentBean set before show.
     */
    private fun onDetailClick(commentListBean: CommentListBean, v: View) {
        BehaviorLocalManager.singleton().commentInteraction(clickLocation, "评论点击")
        if (commentType == TYPE_BOOK) {
            CommentDetailActivity.startActivity(
                context, commentListBean.bookId,
                chapterId, commentListBean, clickLocation
            )
        } else {
            CommentChapterDetailDialog(context).apply {
                this.currentBean = commentListBean
            }.show()
        }
    }

    private fun onContentClick(commentListBean: CommentListBean, v: View) {
        BehaviorLocalManager.singleton().commentInteraction(clickLocation, "评论点击")
        if (commentType == TYPE_BOOK) {
            CommentDetailActivity.startActivity(
                context,
                commentListBean.bookId, chapterId, commentListBean, clickLocation
            )
        } else {
            CommentChapterDetailDialog(context).apply {
                this.currentBean = commentListBean
            }.show()
        }
    }

    /**
     * The Ref wrappers are shared with the click lambda, so the like state and count change from
     * click to click without fields. For example, likes 0 with isLiked true starts the count at 1.
     */
    fun showChapterZan(chapter: Chapter, likes: Int, isLiked: Boolean) {
        val binding = binding
        // 初始化点赞数量和点赞状态，已点赞时数量至少为 1
        val currentLikeCount = Ref.IntRef()
        currentLikeCount.element = if (isLiked) likes.coerceAtLeast(1) else likes
        val like = Ref.BooleanRef()
        like.element = isLiked
        // 显示点赞按钮
        binding.commentZanLayout.visibility = VISIBLE
        // 更新点赞数量
        val mbZanCount = ViewCountFormatter.formatCount(
            currentLikeCount.element
        )
        // When the formatted count is empty, the label falls back to the plain like string.
        binding.commentZan.text =
            if (mbZanCount.isEmpty()) context.getString(R.string.like) else mbZanCount
        // 设置点赞图标状态
        setVisibleZan(binding.commentZan, like.element)
        binding.commentZanLayout.setOnClickListenerNoRepeat(500) { v: View ->
            onChapterZanClick(
                like,
                currentLikeCount,
                chapter,
                binding,
                v
            )
        }
    }

    /**
     * Toggles the chapter like and writes the new state and count into the chapter entity, then
     * sends the request. The request is built from BookManager's current book and chapter values,
     * not from the chapter argument.
     */
    private fun onChapterZanClick(
        like: Ref.BooleanRef,
        currentLikeCount: Ref.IntRef,
        chapter: Chapter,
        binding: ViewCommentBinding,
        v: View
    ) {
        if (!UserManager.getInstance()
                .isLoggedIn()
        ) {
            LoginActivity.startWithBookChapter(
                getContext(),
                "评论"
            )
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            val mBook = BookManager.getInstance()
            like.element = !like.element
            // For example, a liked count of 5 becomes unliked with 4, and the next click gives
            // liked with 5 again.
            currentLikeCount.element = if (like.element) currentLikeCount.element + 1 else currentLikeCount.element - 1
            chapter.isLike = like.element
            chapter.likes = currentLikeCount.element
            val mbZanCount = ViewCountFormatter.formatCount(
                currentLikeCount.element
            )
            binding.commentZan.text =
                if (mbZanCount.isEmpty()) context.getString(R.string.like) else mbZanCount
            setVisibleZan(binding.commentZan, like.element)
            ApiFactory.getInstance().execute { factory: ApiFactory ->
                val apiService = factory.create(
                    CommentService::class.java
                )
                val likeRequest = ChapterLikeRequestBean()
                likeRequest.setBookSkuId(mBook.getBookSkuId())
                likeRequest.setOrder(mBook.getChapterOrder())
                likeRequest.setIndex(mBook.getChapterIndex())
                likeRequest.setChapterType(mBook.getChapterType())
                // Like type 1 means like and 2 means unlike, taken from the state after the
                // toggle.
                val type = if (like.element) 1 else 2
                likeRequest.setLikeType(type)
                apiService.likeChapterComment(likeRequest)
            }
        }
    }

    /**
     * 根据点赞状态设置点赞图标
     */
    private fun setVisibleZan(textView: TextView, visible: Boolean) {
        // 直接在内部获取图标资源ID
        val iconId = if (visible) R.drawable.ic_comment_has_zan else R.drawable.ic_comment_zan
        // The book-end location uses its own icon pair. A liked comment there gets ic_zan_alpha
        // instead of ic_comment_has_zan.
        val newIconId = if ("书尾书评" == clickLocation) {
            if (visible) R.drawable.ic_zan_alpha else R.drawable.ic_zan_normal
        } else {
            iconId
        }
        TextViewDrawables.setDrawables(
            textView, context, newIconId, null, null, null, AppUtils2.dipToPx(2.0f)
        )
    }

    /**
     * 用全部评论入口的文字颜色为其所有Drawables着色
     */
    private fun tintTextDrawables(binding: ViewCommentBinding) {
        // Reads the text color when it runs, which is why callers post it after setting colors.
        val color = binding.tvCommentAll.currentTextColor
        for (drawable in binding.tvCommentAll.compoundDrawables) {
            if (drawable != null) {
                DrawableTintUtils.tintDrawable(drawable, color)
            }
        }
    }

    /**
     * 用指定颜色为全部评论入口的所有Drawables着色
     */
    private fun tintDrawables(binding: ViewCommentBinding, color: Int) {
        // Same loop as tintTextDrawables, but with a color chosen by the caller; null drawable
        // slots are skipped.
        for (drawable in binding.tvCommentAll.compoundDrawables) {
            if (drawable != null) {
                DrawableTintUtils.tintDrawable(drawable, color)
            }
        }
    }

    /**
     * 为各个TextView的图标着色
     */
    private fun tintAllTextDrawables(binding: ViewCommentBinding, color: Int) {
        // Tints the header, like, reply and more icons with one color; null drawable slots are
        // skipped.
        for (drawable in binding.tvCommentAll.compoundDrawables) {
            if (drawable != null) {
                DrawableTintUtils.tintDrawable(drawable, color)
            }
        }
        for (drawable in binding.tvCommentZan.compoundDrawables) {
            if (drawable != null) {
                DrawableTintUtils.tintDrawable(drawable, color)
            }
        }
        for (drawable in binding.tvCommentReply.compoundDrawables) {
            if (drawable != null) {
                DrawableTintUtils.tintDrawable(drawable, color)
            }
        }
        for (drawable in binding.tvCommentMore.compoundDrawables) {
            if (drawable != null) {
                DrawableTintUtils.tintDrawable(drawable, color)
            }
        }
    }

    companion object {
        const val TAG = "CommentView"

        /**
         * commentType values; only TYPE_BOOK is compared directly, and anything else takes the
         * chapter route.
         */
        const val TYPE_BOOK: Int = 1

        const val TYPE_CHAPTER: Int = 2
    }

    /**
     * 评论曝光回调
     */
    internal class CommentExposureCallback(private val location: String) : Showable {
        /**
         * "章末章评" exposures are keyed by book sku and chapter index; for example, sku 100 and index
         * 3 give "100-3". Every other location is keyed by the location string. The report is
         * passed as a lambda, and BookExposureManager decides when it runs.
         */
        override fun show() {
            if ("章末章评" == location) {
                // 章末章评曝光
                BookExposureManager.putChapterCommentExposure(
                    BookManager.getInstance()
                        .getBookSkuId() + "-" + BookManager.getInstance().getChapterIndex()
                ) {
                    this.reportChapterExposure(
                        location
                    )
                }
            } else {
                // 其他位置评论曝光
                BookExposureManager.putBookCommentExposure(location) {
                    this.reportBookExposure(
                        location
                    )
                }
            }
        }

        /**
         * Both report helpers send the same "入口曝光" event for the given location.
         */
        private fun reportChapterExposure(commentBeanLocation: String) {
            BehaviorLocalManager.singleton()
                .commentInteraction(commentBeanLocation, "入口曝光")
        }

        private fun reportBookExposure(commentBeanLocation: String) {
            BehaviorLocalManager.singleton()
                .commentInteraction(commentBeanLocation, "入口曝光")
        }
    }
}
