/*
 * Shows the chapter comment area and like control at the end of a chapter. layout sizes and
 * positions the element to the text area and then binds, while bindPage resolves the chapter
 * through the injected BookManager to give CommentView the book id, the chapter id and that
 * chapter's comments from BookCommentManager.
 */
package com.brirevik.android.app.ui.page.book.view.element

import com.brirevik.android.app.ui.page.book.view.CommentView
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import app.ads.PageProgress
import app.theme.ReaderTheme
import com.brirevik.android.app.databinding.ElementChapterEndCommentBinding
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.jvm.JvmOverloads

@AndroidEntryPoint
class CommentElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_CommentElement(context, attrs, defStyleAttr) {

    @Inject
    lateinit var manger : BookManager

    private val binding = ElementChapterEndCommentBinding
        .inflate(LayoutInflater.from(context), this)

    override fun layout(pageModel: PageProgress, textLayout: Rect, yOffset: Int) {
        setElementHeight(textLayout.height())
        setYOffset(textLayout, yOffset)
        bindPage(pageModel)
    }

    override fun applyTheme() {
        val currentTheme = ReaderTheme.getCurrentTheme()
        binding.commentView.applyTheme(currentTheme)
    }

    override fun bindPage(pageModel: PageProgress) {
        updatePadding()
        applyTheme()
        // When the chapter is not among the loaded chapters, the empty string is passed as its id,
        // both to CommentView and as the key for the comment lookup.
        binding.commentView.setCommentData(
            BookManager.getInstance().bookId,
            manger?.findLoadedChapter(pageModel.chapterIndex)?.id ?: "",
            BookCommentManager.getInstance().getChapterComment(
                manger?.findLoadedChapter(pageModel.chapterIndex)?.id ?: ""
            ),
            "章末章评", commentType = CommentView.TYPE_CHAPTER)
        val chapter = manger?.findLoadedChapter(pageModel.chapterIndex)
        // The like control is set up only for a loaded chapter, using its likes count and isLike
        // flag.
        if (chapter != null) {
            binding.commentView.showChapterZan(
                chapter,
                chapter.likes,
                chapter.isLike
            )
        }
    }
}
