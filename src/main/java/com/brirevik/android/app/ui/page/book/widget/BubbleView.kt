/*
 * A comment-count bubble placed just right of a paragraph's last line. bind positions it and, when
 * a bean is given, sets the count, type and range and installs the click handler through
 * showBubble. The click opens a CommentChapterDialog for the paragraph unless startOffset is still
 * -1.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.book.advert.ReaderPaint
import app.veldavex.setOnClickListenerNoRepeat
import app.page.buffer.ParagraphBuf
import app.reader.config.ReaderSettings
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.PurchaseBubbleBean
import com.brirevik.android.app.databinding.ViewBubblesBinding
import com.brirevik.android.app.ui.page.comment.dialog.CommentChapterDialog

class BubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {
    companion object {
        const val TYPE_NONE = 0
        const val TYPE_PURCHASE = 1
        const val TYPE_UNLOCK = 2
        const val MAX_COUNT = 10
    }

    /**
     * Holds one of the TYPE_ constants; bind always sets TYPE_NONE, so isPurchaseType is false
     * after it.
     */
    var currentType = 0
    private val theme: ReaderPaint
    private var binding: ViewBubblesBinding
    /**
     * Both offsets start at -1, which makes clicks do nothing until setRange stores another
     * startOffset.
     */
    private var startOffset = 0
    private var endOffset = 0
    private var commentId: String? = null

    /**
     * Replaces the click listener on each call, with a 500 ms window passed to
     * setOnClickListenerNoRepeat; dialog fields get empty strings when paragraphBuf is null.
     */
    fun showBubble(type: Int, paragraphBuf: ParagraphBuf?) {
        setOnClickListenerNoRepeat(500L) {
            if (startOffset == -1) return@setOnClickListenerNoRepeat
            BehaviorLocalManager.singleton().commentInteraction("正文段评", "气泡点击")
            val dialog = CommentChapterDialog(context)
            dialog.paragraphId = paragraphBuf?.purchaseId ?: ""
            dialog.chapterId = paragraphBuf?.allText ?: ""
            dialog.show()
        }
        onTypeUpdated(type)
    }

    fun onTypeUpdated(type: Int) {}

    fun formatCount(count: Int): String {
        // 99 gives "99", 100 and above give "99+", and negative counts are shown unchanged.
        return if (count < 100) "$count" else "99+"
    }

    fun bind(paragraphBuf: ParagraphBuf, bean: PurchaseBubbleBean?, offset: Int = 0) {
        // Kotlin's last throws NoSuchElementException when the paragraph has no lines.
        val lineBuf = paragraphBuf.lines.last()
        val contentRect = lineBuf.bounds
        val itemHeight = ConvertUtils.dpToPx(if (ReaderSettings.isFlipMode2()) 22f else 14f)
        // place the bubble right of the line, vertically centred on it
        val x = contentRect.right + AppUtils2.dipToPx(2f)
        val y = contentRect.top + contentRect.height() / 2 - itemHeight / 2
        setX(x.toFloat())
        // The extra offset shifts only the vertical position.
        setY(y.toFloat() + offset)

        // With a null bean only the position changes; count, type, range and click handler keep
        // their previous values.
        if (bean != null) {
            binding.textCount.text = formatCount(bean.commentCount)
            currentType = TYPE_NONE
            // index becomes startOffset, so a paragraph index of -1 leaves clicks disabled.
            setRange(paragraphBuf.chapterNumber, paragraphBuf.index, "")
            showBubble(currentType, paragraphBuf)
        }
    }

    fun setRange(endOffset: Int, startOffset: Int, commentId: String? ="") {
        this.endOffset = endOffset
        this.startOffset = startOffset
        this.commentId = commentId
    }

    val isPurchaseType get() = currentType == TYPE_PURCHASE

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = ViewBubblesBinding.inflate(layoutInflater, this)
        theme = ReaderPaint.getInstance()
        startOffset = -1
        endOffset = -1
        // Keeps the bubble at least 20 dp wide even for a one-digit count.
        setMinWidth(ConvertUtils.dpToPx(20f))
        setBackgroundResource(R.drawable.ic_bubble)
    }
}
