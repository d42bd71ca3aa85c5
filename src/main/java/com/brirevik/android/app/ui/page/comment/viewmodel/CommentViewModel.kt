/*
 * Posts new comments and replies, loads paged comment lists and the detail of a replied-to
 * comment, and keeps BookCommentManager's cached first pages in step with both. Callers assign
 * bookId, skuId, chapterId, paragraphId, paragraphContent, order, parentComment and sortType
 * before calling, and those fields pick the target. Both paths choose the cache bucket by the same
 * rule: an empty chapterId means a book comment, otherwise an empty paragraphId means a chapter
 * comment, otherwise it is a paragraph comment. Results reach the UI only through listEventsFlow,
 * for a post, and commentEventsFlow, for each loaded page.
 */
package com.brirevik.android.app.ui.page.comment.viewmodel

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import activity.stack.ActivityStack
import app.toast.Toaster
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DateUtils3
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.model.CommentPostBean
import com.brirevik.android.app.data.model.CommentReplyToBean
import com.brirevik.android.app.data.model.CommentUserBean
import com.brirevik.android.app.data.model.ReplyToBean
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Hilt creates the instance, but the request context lives in mutable public fields, so those
 * fields must be set before sendComment or loadCommentList runs.
 */
@HiltViewModel
class CommentViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {
    /**
     * One-based number of the last requested page: loadCommentList resets it to 0 and then
     * increments it, so a fresh load asks for page 1 and each loadMore asks for the next page.
     */
    private var page = 0

    /**
     * Nothing in this class reads or writes this flag, so callers own its value.
     */
    var isLoading = false

    var bookId: String = ""

    var skuId: String = ""

    //评论区的章节id和段落id
    var chapterId: String = ""

    /**
     * When both this and chapterId are non-empty, posts and refreshes use the paragraph bucket;
     * the value is copied into every post, even when empty.
     */
    var paragraphId: String = ""

    //段落内容
    var paragraphContent = ""

    //段落索引
    var order = 0

    //回复的评论
    var parentComment: CommentListBean? = null

    //排序方式
    var sortType: Int = 1

    /**
     * 编写回复草稿
     */
    var replyDraft = ""

    /**
     * 获取草稿
     */
    var draft: String = ""

    /**
     * This has default settings with no replay, so a page emitted before the UI starts collecting
     * is not delivered later; it carries null when the list request yields no value.
     */
    private val commentEvents = MutableSharedFlow<CommentBean?>()

    val commentEventsFlow: SharedFlow<CommentBean?> = commentEvents

    /**
     * This receives the local copy of a posted comment on success, or a blank CommentListBean on
     * failure.
     */
    private val listEvents = MutableSharedFlow<CommentListBean?>()

    val listEventsFlow: SharedFlow<CommentListBean?> = listEvents

    /**
     * replyTo goes to the server, while replyUser only shapes the local copy; commentType 0
     * records the returned id as interactionId, and any other value records repliedInteractionId.
     */
    fun sendComment(
        content: String,
        parentId: String = "",
        replyTo: ReplyToBean? = null,
        replyUser: CommentUserBean? = null,
        commentType: Int,
        repliedInteractionId: String? = "",
    ) {
        viewModelLaunch {
            // parentId is set only when non-empty, and chapterId and order only when chapterId is
            // non-empty, so book comments keep CommentPostBean's defaults for those fields.
            val commentPostBean = CommentPostBean().apply {
                bookId = this@CommentViewModel.bookId
                bookSkuId = skuId
                this.content = content
                if (!TextUtils.isEmpty(parentId)) {
                    this.parentId = parentId
                }
                this.replyTo = replyTo
                if (!TextUtils.isEmpty(this@CommentViewModel.chapterId)) {
                    this.chapterId = this@CommentViewModel.chapterId
                    this.order = this@CommentViewModel.order
                }
                this.paragraphId = this@CommentViewModel.paragraphId
                this.paragraphContent = this@CommentViewModel.paragraphContent
            }

            // The Result's value is used both as the new comment's id and as the reported
            // interactionId.
            val commentPostResult = ReaderWorker.postComment(commentPostBean)
            // This is created before the success check, so the flow gets a blank bean even when
            // posting fails.
            val detailBean = CommentListBean()

            if (commentPostResult.isSuccess) {
                // 上报书籍评论信息
                val bookBehavior = BookBehavior()
                bookBehavior.skuId = skuId

                // 触发方式
                bookBehavior.action_type_ = 2
                bookBehavior.trigger_type = 3
                // 评论位置：chapterId非空为章节评论，否则为书籍评论
                bookBehavior.commentLocation =
                    if (chapterId.isNotEmpty()) "章节评论" else "书籍评论"
                if (commentType == 0) {
                    bookBehavior.interactionId = commentPostResult.getOrNull()
                } else {
                    bookBehavior.replied_interaction_id = repliedInteractionId
                }
                bookBehavior.clickLocation = bookBehavior.clickLocation
                BDBehaviorUtils.contentInteraction(bookBehavior)

                // This builds the local copy of the new comment from the request and the response,
                // so the list can show it without fetching again.
                detailBean.run {
                    bookId = this@CommentViewModel.bookId
                    this.content = content
                    user = commentPostBean.userInfo
                    id = commentPostResult.getOrNull()
                    ctime = DateUtils3.currentUtcDateTime()
                    createTime = AppUtils2.currentTimeMillis()
                    this.parentId = parentId
                    // A reply target is attached only when replyUser was given; otherwise replyTo
                    // stays at the bean's default.
                    replyUser?.let {
                        val temp = CommentReplyToBean()
                        temp.user = replyUser
                        this.replyTo = temp
                    }
                }

                // The reply draft is cleared only on success, so a failed post keeps the typed
                // text.
                replyDraft = ""

                Toaster.showShortMessage(
                    ActivityStack.getInstance().getTop().getString(R.string.comment_thank_you)
                )

                //书评/章节评都采集数据【交互数据】
                BehaviorOnlineManager.singleton().savePostCommentCollectInfo(bookId, bookId)
            }

            // The top screen is refreshed and the event is emitted before the cache is touched,
            // whether or not the post succeeded.
            ActivityStack.getInstance().getTop()?.onShow()
            listEvents.emit(detailBean)
            // A failed post ends here, so nothing is inserted into the cache.
            if (!commentPostResult.isSuccess) return@viewModelLaunch

            val bookCommentManager = BookCommentManager.getInstance()
            // The cache key comes from parentComment, not from the parentId argument: a screen
            // opened on comment c1 files a post under c1 even when it was sent with parentId c2.
            val parentId = parentComment?.id ?: ""
            if (TextUtils.isEmpty(chapterId)) {
                //书籍评论
                bookCommentManager.insertBookComment(bookId, detailBean, parentId)
            } else {
                //章节或段落评论
                if (TextUtils.isEmpty(paragraphId)) {
                    //章节评论
                    bookCommentManager.insertChapterComment(bookId, chapterId, detailBean, parentId)
                } else {
                    //段落评论
                    bookCommentManager.insertParagraphComment(
                        bookId,
                        chapterId,
                        paragraphId,
                        detailBean,
                        parentId
                    )
                }
            }
        }
    }

    /**
     * This starts ReaderWorker.getUserCommentLikes for the current bookId inside viewModelLaunch
     * and does not read the result.
     */
    fun likeBook() {
        viewModelLaunch {
            ReaderWorker.getUserCommentLikes(bookId)
        }
    }

    /**
     * 加载评论
     */
    fun loadCommentList(loadMore: Boolean = false) {
        viewModelLaunch {
            if (!loadMore) {
                page = 0
            }
            page++
            //评论详情
            var commentDetailResult: Result<CommentListBean?>? = null
            // On a fresh load of a reply thread with no bookId, the detail is fetched first so its
            // bookId can scope the list request. Otherwise the list and detail requests run
            // together through async.
            val commentListResult: Result<CommentBean?>?
            if (TextUtils.isEmpty(bookId) && !loadMore && !TextUtils.isEmpty(parentComment?.id)) {
                //获取评论详情
                commentDetailResult = ReaderWorker.getCommentDetail(parentComment?.id ?: "")
                //获取评论列表
                commentListResult = ReaderWorker.getCommentList(
                    commentDetailResult.getOrNull()?.bookId,
                    chapterId,
                    100,
                    page,
                    2,
                    parentComment?.id ?: "",
                    sortType = sortType
                )
            } else {
                // The list request starts at once. The detail request starts only on a fresh load
                // with a parent id, and both are awaited before the code goes on.
                val commentListDeferred = async {
                    ReaderWorker.getCommentList(
                        bookId,
                        chapterId,
                        20,
                        page,
                        2,
                        parentComment?.id ?: "",
                        paragraphId,
                        sortType
                    )
                }
                if (!loadMore && !TextUtils.isEmpty(parentComment?.id)) {
                    val commentDetailDeferred = async {
                        ReaderWorker.getCommentDetail(parentComment?.id ?: "")
                    }
                    commentDetailResult = commentDetailDeferred.await()
                }
                commentListResult = commentListDeferred.await()
            }

            // This is null when the list request failed or returned no value.
            val commentList = commentListResult?.getOrNull()

            commentList?.isFromDetail = !TextUtils.isEmpty(parentComment?.id)

            // On page 1 of a reply thread, two header rows are put in front, giving [parent,
            // total-only bean, replies...]. The parent prefers the freshly fetched detail and
            // falls back to parentComment. Its replies are cleared so nested replies don't show
            // twice, which changes parentComment itself when it is the fallback.
            if (page == 1) {
                if (commentList != null && parentComment != null) {
                    val total = commentList.total
                    val contents = commentList.list

                    val temp = CommentListBean()
                    temp.total = total
                    contents.add(0, temp)

                    contents.add(0, (commentDetailResult?.getOrNull() ?: parentComment)?.also {
                        it.replies?.clear()
                    })
                }
            }

            //刷新缓存，缓存首页数据
            val isFirstPage = page == 1
            // Only the first page of a top-level list, meaning parentComment is null or has no id,
            // replaces the cache. A null commentList is passed on as it is.
            if (isFirstPage) {
                if (TextUtils.isEmpty(parentComment?.id ?: "")) {
                    val bookCommentManager = BookCommentManager.getInstance()
                    //主评论
                    if (TextUtils.isEmpty(chapterId)) {
                        //书籍评论
                        bookCommentManager.updateBookComment(bookId, commentList)
                    } else {
                        //章节或段落评论
                        if (TextUtils.isEmpty(paragraphId)) {
                            //章节评论
                            bookCommentManager.updateChapterComment(
                                bookId,
                                chapterId,
                                commentList
                            )
                        } else {
                            //段落评论
                            bookCommentManager.updateParagraphComment(
                                bookId,
                                chapterId,
                                paragraphId,
                                commentList
                            )
                        }
                    }
                }
            }

            // The page is emitted even when it is null; after one loadMore, page is 2 whether or
            // not the request succeeded.
            commentEvents.emit(commentList)
        }
    }
}
