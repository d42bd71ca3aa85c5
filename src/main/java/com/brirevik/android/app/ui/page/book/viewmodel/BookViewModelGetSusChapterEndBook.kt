/*
 * Loads the chapter-end extras for one chapter by starting three concurrent requests: the
 * recommendation, the chapter's comments and its purchase bubbles. Once they finish, it caches
 * successful comment and bubble results under ChapterKey(bookId, chapterId), and also puts
 * comments into BookCommentManager. It then passes the recommendation result to handleSceneResult.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import android.text.TextUtils
import app.ads.ChapterKey
import app.cache2.BookDirCache
import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// ================================ 下一章推荐 ================================

internal suspend fun BookViewModel.getSusChapterEndBook(chapterId: String, chapterNumber: Int): Unit =
   coroutineScope {
        val chapterRecomm = async { fetchChapterEndRecommResult(chapterNumber) }
        // Comments are requested only for a non-empty chapterId not already in commentChapterIds,
        // so chapters already seen skip the request.
        val commentDeferred = if (!TextUtils.isEmpty(chapterId) && !commentChapterIds.contains(chapterId)) {
            async { fetchCommentResult(chapterId) }
        } else {
            null
        }
        val purchaseBubbleDeferred = if (!TextUtils.isEmpty(chapterId)) {
            async { fetchPurchaseBubbleResult(chapterId) }
        } else {
            null
        }

        // All three requests start before any await, so they run in parallel. coroutineScope
        // returns only after every child finishes.
        val result = chapterRecomm.await()
        val commentResult = commentDeferred?.await()
        val purchaseBubblesResult = purchaseBubbleDeferred?.await()

        // A null from getOrNull() leaves the cache untouched.
        commentResult?.getOrNull()?.let {
            BookDirCache.getInstance().putComment(ChapterKey(readerManager.bookId, chapterId), it)
            BookCommentManager.getInstance().chapterComments.put(chapterId, it)
        }
        purchaseBubblesResult?.getOrNull()?.let {
            BookDirCache.getInstance().putPurchaseBubbles(ChapterKey(readerManager.bookId, chapterId), it)
        }

        handleSceneResult(result, chapterNumber)
    }
