package com.brirevik.android.app.application.viewmodel

import androidx.lifecycle.AndroidViewModel
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.model.CommentListBean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * These flows have no replay or buffer. Emit suspends until every active collector takes the
 * value, and events sent with no collector are dropped.
 */
class BookCommentViewModel(application: MyApp) : AndroidViewModel(application) {
    // The book page refreshes its comments preview from commentRefreshFlow (null clears it); the
    // comment list page follows changed comments through commentPageFlow.
    private val bookCommentRefresh = MutableSharedFlow<CommentBean?>()
    val commentRefreshFlow: SharedFlow<CommentBean?> = bookCommentRefresh
    fun getCommentRefreshFlow(): MutableSharedFlow<CommentBean?> = bookCommentRefresh
    val commentPageFlow: SharedFlow<CommentListBean?>
        get() = commentListFlow

    val commentEvents = MutableSharedFlow<CommentBean>()
    val commentEventsFlow: SharedFlow<CommentBean> = commentEvents

    val commentListEvents = MutableSharedFlow<CommentListBean>()
    val commentListEventsFlow: SharedFlow<CommentListBean> = commentListEvents

    val replyEvents = MutableSharedFlow<CommentBean>()
    val replyEventsFlow: SharedFlow<CommentBean> = replyEvents

    val replyListEvents = MutableSharedFlow<CommentListBean>()
    val replyListEventsFlow: SharedFlow<CommentListBean> = replyListEvents

    // The names the reader's comment manager and the screens use: a book's comments, a chapter's
    // comments, and one changed comment (a like, a reply).
    private val bookCommentState = MutableSharedFlow<CommentBean?>()
    val commentFlow: SharedFlow<CommentBean?> = bookCommentState
    fun getBookCommentFlow(): MutableSharedFlow<CommentBean?> = bookCommentState

    private val chapterCommentState = MutableSharedFlow<CommentBean?>()
    val chapterCommentFlow: SharedFlow<CommentBean?> = chapterCommentState
    fun getChapterCommentFlow(): MutableSharedFlow<CommentBean?> = chapterCommentState

    private val commentItemState = MutableSharedFlow<CommentListBean?>()
    val commentListFlow: SharedFlow<CommentListBean?> = commentItemState
    fun getCommentListFlow(): MutableSharedFlow<CommentListBean?> = commentItemState
    fun getBookCommentListFlow(): MutableSharedFlow<CommentListBean?> = commentItemState
}
