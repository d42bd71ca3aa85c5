package com.brirevik.android.app.ui.page.bookstore.bookdetail

import com.brirevik.android.app.data.model.BookDetailBean
import com.brirevik.android.app.data.model.CommentBean

/**
 * Desc: 详情和评论
 */
data class BookCommentWrapper(
    var bookDetail: BookDetailBean?,
    var bookComment: CommentBean?
)
