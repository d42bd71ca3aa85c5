/*
 * Renders a book's preface card for the shorts reader: cover, blurred shadow, name, author, tags,
 * and a preface text that is cut to fit the card and ends with a tappable "more" link and arrow.
 * Callers bind either a Book through bindBook or a ShortParagraphBuf through bindParagraph, whose
 * fields supply view widths, the SKU used to look the book up in ShortManager, and a last-page
 * bottom margin. Both paths reach showBookInfo or a header-hidden text mode, and showBookInfo
 * hands the text to updatePrefaceDisplay, which measures it with a StaticLayout at the TextView's
 * real width, or waits for a pre-draw pass while that width is still zero. The fitted text is
 * cached in cachedPrefaceText and cachedDisplayText, and the fixedContainerHeight setter and
 * updateTheme clear that cache so the next display rebuilds it. onMeasure caps the whole view at
 * the fixed height or at a share of the screen height, and the same limit decides how many preface
 * lines fit.
 */
package com.brirevik.android.app.ui.page.shorts.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.databinding.LayoutPrefaceBinding
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.widget.dialog.PrefaceDetailDialog
import com.ruffian.library.widget.RTextView

import app.image.BlurTransformation
import image.ImageLoader

import kotlin.jvm.Volatile

import app.layout.ReaderPaint

import logging.Logger

import model.BookTag

import app.book.model.ShortParagraphBuf

import app.reader.setting.ReaderSettings

class PrefaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent set to true, so every view of the preface layout becomes a
     * child of this FrameLayout at construction time.
     */
    private val binding =
        LayoutPrefaceBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Kept so updateTheme can rerun updatePrefaceDisplay for the same book after the cache is
     * cleared.
     */
    private var currentBook: Book? = null
    /**
     * Full untruncated preface; buildMoreLinkText cuts this string, not the TextView's current
     * text, and the detail dialog shows it whole.
     */
    private var prefaceText = ""
    /**
     * Set once in init; nothing else in this class reads it.
     */
    private var maxViewHeight = 0

    /**
     * Guard for checkAndAddMoreLink: set while it runs so a second call returns early, and reset
     * to false before each deferred pass.
     */
    @Volatile
    private var processing = false

    /**
     * Source text of the last fitted result; updatePrefaceDisplay reuses the cached display only
     * when the incoming text equals this value.
     */
    @Volatile
    private var cachedPrefaceText = ""

    /**
     * Fitted text last shown, either the plain preface or a spannable with the more link; null
     * means the next updatePrefaceDisplay must rebuild it.
     */
    @Volatile
    private var cachedDisplayText: CharSequence? = null

    /**
     * Fixed pixel height for the whole card; null lets the card wrap its content under the
     * screen-ratio cap.
     */
    var fixedContainerHeight: Int? = null
        set(value) {
            // Zero or negative values are stored as null, so for example setting 0 switches back
            // to wrap-content mode instead of a zero-height card.
            field = if (value != null && value <= 0) {
                null
            } else {
                value
            }
            // Clearing both cache fields makes the next updatePrefaceDisplay recompute the line
            // limit, since the available height changes with this value.
            cachedPrefaceText = ""
            cachedDisplayText = null
            // Applies the new height to the inner container's layout params; requestLayout then
            // reruns onMeasure, which reads this field.
            updateContainerHeight()
            requestLayout()
        }

    companion object {
        /**
         * Log tag used by every Logger call in this view.
         */
        private const val TAG = "PrefaceView"
        /**
         * Share of the screen height used as the card's height cap when no fixed height is set;
         * for a 2400 px screen the cap is 1440 px.
         */
        private const val MAX_HEIGHT_RATIO = 0.6f

        // Keys are the reader theme types; 3 is the night theme
        private val cardStrokeColors = mapOf(
            0 to 0x0D000000,
            1 to 0x0D000000,
            2 to 0x0D000000,
            3 to 0x26FFFFFF
        )

        /**
         * Each theme map has keys 0 to 3, and every lookup falls back to key 0 when the current
         * theme type has no entry.
         */
        private val cardShadowColors = mapOf(
            0 to 0xBFFFFFFF.toInt(),
            1 to 0xBFFFFFFF.toInt(),
            2 to 0xBFFFFFFF.toInt(),
            3 to 0x66000000
        )

        /**
         * Book name text color per theme type.
         */
        private val nameColors = mapOf(
            0 to 0xFF101010.toInt(),
            1 to 0xFF101010.toInt(),
            2 to 0xFF101010.toInt(),
            3 to 0xFFFFFFFF.toInt()
        )

        /**
         * Author text color per theme type; also used as the text color of tag chips.
         */
        private val authorColors = mapOf(
            0 to 0xFF606060.toInt(),
            1 to 0xFF606060.toInt(),
            2 to 0xFF606060.toInt(),
            3 to 0xFFFFFFFF.toInt()
        )

        /**
         * Drawable resource per theme type for the divider line background.
         */
        private val tagBackgrounds = mapOf(
            0 to R.drawable.ic_preface_line,
            1 to R.drawable.ic_preface_line,
            2 to R.drawable.ic_preface_line,
            3 to R.drawable.ic_preface_line_night
        )

        /**
         * Preface text color per theme type; buildMoreLinkText also takes the "more" link color
         * from here.
         */
        private val prefaceTextColors = mapOf(
            0 to 0xFF101010.toInt(),
            1 to 0xFF101010.toInt(),
            2 to 0xFF101010.toInt(),
            3 to 0xFFFFFFFF.toInt()
        )

        /**
         * Drawable resource per theme type shown at the start of the start-indicator TextView.
         */
        private val startIcons = mapOf(
            0 to R.drawable.ic_preface_start,
            1 to R.drawable.ic_preface_start,
            2 to R.drawable.ic_preface_start,
            3 to R.drawable.ic_preface_start_night
        )
    }

    /**
     * Runs after the binding property is initialized, so all child views exist here.
     */
    init {
        // Enable hardware acceleration
        binding.bookPreface.setLayerType(LAYER_TYPE_HARDWARE, null)

        // 60% of the screen height
        maxViewHeight = (resources.displayMetrics.heightPixels * MAX_HEIGHT_RATIO).toInt()

        // A transparent highlight color means no highlight is drawn behind the pressed link text.
        binding.bookPreface.highlightColor = Color.TRANSPARENT

        // Touches go through handleTouch instead of a movement method, so the TextView only takes
        // over touches that land on a ClickableSpan.
        binding.bookPreface.setOnTouchListener { v, event ->
            handleTouch(v as TextView, event)
        }

        // Applies theme colors at construction; the cache branch inside updateTheme is skipped
        // here because the cache is still empty.
        updateTheme()

        // Logged once per constructed view.
        Logger.i(TAG, "init: Enabled hardware acceleration for preface TextView, maxViewHeight=$maxViewHeight")
    }

    /**
     * Get the maximum height for the entire preface card
     */
    private fun getMaxContainerHeight(): Int {
        // Get actual screen height using ReaderPaint system
        val screenHeight = ReaderPaint.getInstance().screenHeight.toInt()

        // Fall back to system metrics when ReaderPaint has no height
        val actualScreenHeight = screenHeight.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels

        // A fixed height always wins; otherwise the cap is a share of the screen height, for
        // example 2000 px times 0.6 gives 1200 px.
        return fixedContainerHeight ?: (actualScreenHeight * MAX_HEIGHT_RATIO).toInt()
    }

    /**
     * Height used to size the card and to compute the preface's available height; it returns the
     * same value as getMaxContainerHeight.
     */
    private fun getCardContainerHeight(): Int {
        return getMaxContainerHeight()
    }

    /**
     * Binds a Book directly; widths of zero or less leave the current TextView widths unchanged,
     * and showCompactMode selects the cover-and-name-only layout.
     */
    fun bindBook(
        nextBookInfo: Book,
        fullPreface: Boolean = true,
        availableWidth: Int = 0,
        bookNameAvailableWidth: Int = 0,
        showCompactMode: Boolean = false
    ) {
        Logger.i(TAG, "updateUI: bookSkuId=${nextBookInfo.bookSkuId}, bookName=${nextBookInfo.bookName}, availableWidth=$availableWidth, bookNameAvailableWidth=$bookNameAvailableWidth, showCompactMode=$showCompactMode")

        // Writing the width back through layoutParams makes the TextView lay out again at the
        // given width, which later text fitting measures against.
        if (availableWidth > 0) {
            binding.bookPreface.layoutParams?.let { params ->
                params.width = availableWidth
                binding.bookPreface.layoutParams = params
                Logger.i(TAG, "updateUI: Set preface TextView width to ${availableWidth}px")
            }
        }

        // Same width override for the book name view, so the two-line name ellipsizes at the
        // caller's width.
        if (bookNameAvailableWidth > 0) {
            binding.bookName.layoutParams?.let { params ->
                params.width = bookNameAvailableWidth
                binding.bookName.layoutParams = params
                Logger.i(TAG, "updateUI: Set bookName TextView width to ${bookNameAvailableWidth}px")
            }
        }


        // Compact mode shows no preface text at all, so the fullPreface flag only matters in the
        // full-card branch.
        if (showCompactMode) {
            showCompactBookInfo(nextBookInfo)
        } else {
            showBookInfo(nextBookInfo, nextBookInfo.classicSentences)
            // With fullPreface false, the preface is capped at three lines after showBookInfo has
            // fitted it.
            if (!fullPreface) {
                binding.bookPreface.maxLines = 3
                // When the width is still unknown, updatePrefaceDisplay has queued a pre-draw
                // callback that sets maxLines again; this callback reapplies the three-line cap at
                // pre-draw time as well.
                if (binding.bookPreface.width <= 0) {
                    OneShotPreDrawListener.add(binding.bookPreface) {
                        binding.bookPreface.maxLines = 3
                    }
                }
            }
        }

    }

    /**
     * Binds one preface page of the shorts reader; the paragraph's fields are read as the book
     * SKU, two view widths, a last-page flag and a bottom spacing value.
     */
    fun bindParagraph(paragraph: ShortParagraphBuf, prefaceText: String? = null, isFirstPage: Boolean = true
    ) {
        // The paragraph's isCentered flag is treated as marking the last preface page; it gates
        // the extra container bottom margin below.
        val isPrefaceLastPage = paragraph.isCentered

        // Read only for logging; the lookup below uses bookSkuId2, which falls back to
        // ShortManager's current SKU.
        val bookSkuId = paragraph.plainText
        val prefaceTextLen = prefaceText?.length
        val paragraphPaddingBottom = paragraph.lineHeight
        val prefaceAvailableWidth = paragraph.indentLevel
        val bookNameAvailableWidth = paragraph.orderIndex

        Logger.i(TAG, "updateUI: bookSkuId=$bookSkuId, isFirstPage=$isFirstPage, prefaceTextLen=$prefaceTextLen, isPrefaceLastPage=$isPrefaceLastPage, paragraphPaddingBottom=$paragraphPaddingBottom, prefaceAvailableWidth=$prefaceAvailableWidth, bookNameAvailableWidth=$bookNameAvailableWidth")

        // indentLevel is used as the preface width in pixels, and only positive values are
        // applied.
        if (paragraph.indentLevel > 0) {
            binding.bookPreface.layoutParams?.let { params ->
                params.width = paragraph.indentLevel
                binding.bookPreface.layoutParams = params
                Logger.i(TAG, "updateUI: Set preface TextView width to ${paragraph.indentLevel}px")
            }
        }

        // orderIndex is used as the book name width in pixels, and only positive values are
        // applied.
        if (paragraph.orderIndex > 0) {
            binding.bookName.layoutParams?.let { params ->
                params.width = paragraph.orderIndex
                binding.bookName.layoutParams = params
                Logger.i(TAG, "updateUI: Set bookName TextView width to ${paragraph.orderIndex}px")
            }
        }

        // An empty plainText falls back to the SKU ShortManager currently holds.
        val bookSkuId2 = paragraph.plainText.takeIf { it.isNotEmpty() }
            ?: ShortManager.getInstance().bookSkuId

        // Prefers the cached book for the SKU and falls back to ShortManager's current book.
        val book = ShortManager.getInstance().getCachedBook(bookSkuId2)
            ?: ShortManager.getInstance().currentBook

        // With no book the method stops after the width changes above, leaving the text, margins
        // and visibility as they were.
        if (book == null) {
            Logger.w(TAG, "updateUI: book is null for bookSkuId=$bookSkuId2")
            return
        }

        Logger.i(TAG, "updateUI: Using bookName=${book.bookName}")

        // Only the first page shows the header; later pages hide it and show their page text
        // without a line limit or more link.
        if (isFirstPage) {
            showBookInfo(book, prefaceText ?: book.classicSentences)
        } else {
            hideBookInfo()
            binding.bookPreface.text = prefaceText ?: book.classicSentences
            binding.bookPreface.maxLines = Int.MAX_VALUE
            binding.bookPreface.visibility = VISIBLE
        }

        // A null prefaceText argument means the book's classicSentences are both shown and checked
        // for CJK characters.
        val prefaceTextToCheck = prefaceText ?: book.classicSentences
        // Checks the CJK Unified Ideographs, Hiragana, Katakana and CJK Extension A blocks; one
        // matching character is enough to turn on the extra spacing.
        val hasCJK = prefaceTextToCheck.any { it.code in 0x4E00..0x9FFF || it.code in 0x3040..0x309F || it.code in 0x30A0..0x30FF || it.code in 0x3400..0x4DBF }

        // At density 3, 16 dp gives 48 px; dpToPx truncates the product.
        val extraTopMargin = if (hasCJK) 16.dpToPx() else 0
        val extraBottomPadding = if (hasCJK) 16.dpToPx() else 0

        // Despite its name, this value is applied as the preface's bottom margin below: 8 dp with
        // a fixed card height, 16 dp otherwise, plus 16 dp more for CJK text.
        val topMargin = if (fixedContainerHeight != null) 8.dpToPx() else 16.dpToPx()
        val prefaceLayoutParams = binding.bookPreface.layoutParams as? ViewGroup.MarginLayoutParams
        prefaceLayoutParams?.let { params ->
            params.bottomMargin = topMargin + extraTopMargin
            binding.bookPreface.layoutParams = params
        }

        // Bottom padding follows the same rule: 8 dp with a fixed height, 14 dp otherwise, plus 16
        // dp for CJK text.
        val bottomPadding = if (fixedContainerHeight != null) 8.dpToPx() else 14.dpToPx()
        binding.bookPreface.setPadding(
            binding.bookPreface.paddingLeft,
            binding.bookPreface.paddingTop,
            binding.bookPreface.paddingRight,
            bottomPadding + extraBottomPadding
        )

        if (hasCJK) {
            Logger.d(TAG, "updateUI: Text contains CJK characters, added extra margin=${extraTopMargin}, extra padding=${extraBottomPadding}")
        }

        // The last-page bottom margin is applied only in wrap-content mode; lineHeight is used as
        // a pixel count and truncated by toInt.
        if (fixedContainerHeight == null && isPrefaceLastPage && paragraph.lineHeight > 0) {
            val paddingBottom = paragraph.lineHeight.toInt()
            Logger.i(TAG, "updateUI: Applying bottom padding=$paddingBottom to last preface page")

            // A layout whose params are not MarginLayoutParams skips this step without an error.
            val containerParams = binding.prefaceView.layoutParams as? ViewGroup.MarginLayoutParams
            containerParams?.let { params ->
                params.bottomMargin = paddingBottom
                binding.prefaceView.layoutParams = params
            }
        } else{
            // 重置：移除额外的底部边距
            val containerParams = binding.prefaceView.layoutParams as? ViewGroup.MarginLayoutParams
            // Sets the margin back to zero so a margin left by an earlier last-page bind on this
            // view does not carry over.
            containerParams?.let { params ->
                params.bottomMargin = 0
                binding.prefaceView.layoutParams = params
            }
        }
    }

    /**
     * Converts dp to px with the display density and truncates, so 10 dp at density 2.75 gives 27
     * px.
     */
    private fun Int.dpToPx(): Int {
        return (this * resources.displayMetrics.density).toInt()
    }


    /**
     * Handle touch events for clickable spans
     */
    private fun handleTouch(textView: TextView, event: MotionEvent): Boolean {
        // Returning false when no span is under the finger lets the TextView handle the touch as
        // usual.
        val span = findClickableSpan(textView, event) ?: return false

        return when (event.actionMasked) {
            // On touch-down over a span, the parent is asked not to intercept, so a scrolling
            // parent does not take the gesture before ACTION_UP.
            MotionEvent.ACTION_DOWN -> {
                textView.parent?.requestDisallowInterceptTouchEvent(true)
                true
            }
            // The span fires on ACTION_UP only; performClick is also called, so any click listener
            // and accessibility handling on the TextView run too.
            MotionEvent.ACTION_UP -> {
                span.onClick(textView)
                textView.performClick()
                true
            }
            else -> false
        }
    }

    /**
     * Find clickable span at touch location
     */
    private fun findClickableSpan(textView: TextView, event: MotionEvent): ClickableSpan? {
        // Plain strings are not Spanned, so text without the more link never matches.
        val spannable = textView.text as? Spanned ?: return null
        // Before the first layout pass there is no Layout to map the touch, so no span is found.
        val layout = textView.layout ?: return null

        // Turns view coordinates into layout coordinates by removing the total padding and adding
        // the scroll offset.
        val x = event.x - textView.totalPaddingLeft + textView.scrollX
        val y = event.y - textView.totalPaddingTop + textView.scrollY

        // Touches in the padding or past the text area return null instead of matching the nearest
        // character.
        if (x < 0 || y < 0 || x > layout.width || y > layout.height) return null

        // Finds the line under the touch point and then the character offset nearest to x on that
        // line.
        val line = layout.getLineForVertical(y.toInt())
        val offset = try {
            layout.getOffsetForHorizontal(line, x)
        } catch (e: Exception) {
            // Any exception from the offset lookup is treated as no span at that point.
            return null
        }

        // A zero-length range at the offset returns the spans that cover that character; the first
        // one wins.
        return spannable.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
    }

    /**
     * Calculate available height for preface text accounting for non-scrollable elements
     * Simple and precise: max content height minus all other elements
     * @param otherViewsHeight Total height of all elements above preface (cover, tags, labels, etc.)
     * @return Available height in pixels for preface text
     */
    private fun getAvailablePrefaceHeight(otherViewsHeight: Int): Int {
        // Get maximum allowed container height
        val maxContainerHeight = getCardContainerHeight()

        // Height is: MaxContainerHeight - OtherElements (including padding and margins)
        val availableHeight = maxContainerHeight - otherViewsHeight

        // Can be zero or negative when the other elements are taller than the cap; callers then
        // get maxLines of zero or less and show the full text.
        return availableHeight
    }

    /**
     * Calculate height of all elements other than preface text
     * Includes cover, divider line, start indicator, padding, and margins
     */
    private fun getOtherViewsHeight(): Int {
        // Reads measuredHeight of the children, so the result is only accurate after a measure
        // pass has run.
        var height = 0

        // Cover height - only counted when visible
        if (binding.bookCover.visibility == VISIBLE) {
            // In compact mode or after hideBookInfo the cover is GONE and adds nothing.
            height += binding.bookCover.measuredHeight
        }

        // Divider line height
        if (binding.bookLine.visibility == VISIBLE) {
            height += binding.bookLine.measuredHeight
            val lineLp = binding.bookLine.layoutParams as? MarginLayoutParams
            // Adds the divider's top margin; params that are not MarginLayoutParams add zero.
            height += lineLp?.topMargin ?: 0
        }

        // Start indicator height
        if (binding.bookStart.visibility == VISIBLE) {
            height += binding.bookStart.measuredHeight
            val startLp = binding.bookStart.layoutParams as? MarginLayoutParams
            height += startLp?.topMargin ?: 0
        }

        // Container padding (top + bottom) - always counted
        height += binding.prefaceView.paddingTop + binding.prefaceView.paddingBottom


        // Adds the preface's own top margin and bottom padding, which bindParagraph may have
        // raised for CJK text.
        val prefaceLp = binding.bookPreface.layoutParams as? MarginLayoutParams
        height += prefaceLp?.topMargin ?: 0
        height += binding.bookPreface.paddingBottom

        return height
    }

    /**
     * Check if content overflows and add "more" link using ClickableSpan with image
     */
    private fun checkAndAddMoreLink() {
        // Returns early while a pass is already marked as running.
        if (processing) {
            Logger.i(TAG, "checkAndAddMoreLink: Already processing, skipping")
            return
        }

        val textView = binding.bookPreface
        val layout = textView.layout
        // With no Layout yet the line count is unknown, so the check is posted again after 50 ms
        // until the TextView has been laid out.
        if (layout == null) {
            Logger.w(TAG, "checkAndAddMoreLink: layout is null, retrying...")
            textView.postDelayed({ checkAndAddMoreLink() }, 50)
            return
        }

        // Marked here and cleared at the end of the method.
        processing = true

        val totalLines = layout.lineCount

        val otherViewsHeight = getOtherViewsHeight()
        val availableHeight = getAvailablePrefaceHeight(otherViewsHeight)
        val lineHeight = textView.lineHeight
        // Integer division rounds down, so 600 px available with a 48 px line height allows 12
        // lines; a partial line is never shown.
        val maxLines = availableHeight / lineHeight

        Logger.i(TAG, "checkAndAddMoreLink: totalLines=$totalLines, maxLines=$maxLines, availableHeight=$availableHeight, lineHeight=$lineHeight, otherViewsHeight=$otherViewsHeight")

        // The link is added only on real overflow; maxLines of zero or less takes the else branch
        // and shows the full text.
        if (totalLines > maxLines && maxLines > 0) {
            applyMoreLink(textView, maxLines)
            // Caches the fitted spannable against the source text so updatePrefaceDisplay can
            // reuse it without measuring again.
            cachedPrefaceText = prefaceText
            cachedDisplayText = textView.text

            Logger.i(TAG, "checkAndAddMoreLink: Content overflow, adding more link")
        } else {
            // Restores the full text and lifts limits that an earlier more-link pass may have set.
            textView.text = prefaceText
            textView.maxLines = Int.MAX_VALUE
            textView.ellipsize = null

            // 缓存处理后的文本
            cachedPrefaceText = prefaceText
            cachedDisplayText = prefaceText

            Logger.i(TAG, "checkAndAddMoreLink: Content fits, no more link needed")
        }

        // Makes the preface visible again after a fallback path set it to INVISIBLE.
        textView.visibility = VISIBLE
        processing = false
    }

    /**
     * Apply 'more' link synchronously using StaticLayout
     * This avoids delays and ensures text is shown immediately
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun processPrefaceTextSync(book: Book, text: String) {
        // Needs API 23 for StaticLayout.Builder; it measures the text off screen at the TextView's
        // content width, so the line count is known before the text is set.
        val textView = binding.bookPreface
        val paint = textView.paint
        val width = textView.width - textView.paddingLeft - textView.paddingRight

        // A zero or negative content width cannot be measured, so the text is set in INVISIBLE
        // state and checkAndAddMoreLink is posted to read the TextView's own layout later.
        if (width <= 0) {
            Logger.w(TAG, "processPrefaceTextSync: invalid width=$width, fallback to async")
            processing = false
            textView.visibility = View.INVISIBLE
            textView.text = prefaceText
            textView.post { checkAndAddMoreLink() }
            return
        }

        // Built with the TextView's paint so the line breaks match what the TextView would draw at
        // this width.
        val staticLayout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width).build()

        val totalLines = staticLayout.lineCount
        val otherViewsHeight = getOtherViewsHeight()
        val availableHeight = getAvailablePrefaceHeight(otherViewsHeight)
        val lineHeight = textView.lineHeight
        // Same rule as checkAndAddMoreLink: floor of available height over line height, for
        // example 500 / 40 gives 12 lines.
        val maxLines = availableHeight / lineHeight

        Logger.i(TAG, "processPrefaceTextSync: totalLines=$totalLines, maxLines=$maxLines")

        if (totalLines > maxLines && maxLines > 0) {
            // buildMoreLinkText cuts prefaceText, which updatePrefaceDisplay has already set to
            // this same text.
            applyMoreLinkSync(textView, maxLines)

            cachedPrefaceText = text
            cachedDisplayText = textView.text
        } else {
            // Content fits, so the full text is shown with no line limit or ellipsis.
            textView.text = text
            textView.maxLines = Int.MAX_VALUE
            textView.ellipsize = null

            // 缓存处理后的文本
            cachedPrefaceText = text
            cachedDisplayText = text
        }

        textView.visibility = View.VISIBLE
        Logger.i(TAG, "processPrefaceTextSync: Sync processing completed")
    }
    
    /**
     * Apply 'more' link synchronously (internal version)
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun applyMoreLinkSync(textView: TextView, maxLines: Int) {
        // Delegates to buildMoreLinkText with no other steps.
        buildMoreLinkText(textView, maxLines)
    }

    /**
     * Update container height: the fixed card height if set, otherwise wrap content
     */
    private fun updateContainerHeight() {
        // Fixed mode sets the container to the card height; otherwise it wraps content and
        // onMeasure applies the cap.
        binding.prefaceView.layoutParams?.let { params ->
            params.height = if (fixedContainerHeight != null) {
                getCardContainerHeight()
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
            binding.prefaceView.layoutParams = params
        }
    }

    /**
     * Apply 'more' link to text view (internal method)
     */
    private fun applyMoreLink(textView: TextView, maxLines: Int) {
        // Delegates to buildMoreLinkText with no other steps; used by checkAndAddMoreLink.
        buildMoreLinkText(textView, maxLines)
    }

    /**
     * Build text with more link and arrow icon
     * Always uses StaticLayout to ensure perfect alignment
     * Falls back to the full text when the view has no valid width
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun buildMoreLinkText(textView: TextView, maxLines: Int) {
        // Rebuilds the preface as the text up to the last line that fits, an ellipsis, the bold
        // "more" label and an arrow image, all tappable to open the detail dialog.
        val textPaint = textView.paint
        val availableWidth = textView.width - textView.paddingLeft - textView.paddingRight

        // Without a measured width the full preface is shown and no link is added.
        if (availableWidth <= 0) {
            Logger.w(TAG, "buildMoreLinkText: invalid width=$availableWidth, showing full text as fallback")
            textView.text = prefaceText
            textView.visibility = VISIBLE
            return
        }

        // Create StaticLayout with the exact available width
        val staticLayout = StaticLayout.Builder.obtain(prefaceText, 0, prefaceText.length, textPaint, availableWidth).build()

        // Text offset where the last allowed line ends; the caller checks beforehand that the text
        // has more lines than maxLines.
        val lineEnd = staticLayout.getLineEnd(maxLines - 1)
        val moreText = context.getString(R.string.more)

        // Measure "more" text with precise spacing
        val moreTextWidth = textPaint.measureText(" $moreText")
        val ellipsisWidth = textPaint.measureText("...")
        val iconSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            resources.displayMetrics
        )
        val iconSpacing = textPaint.measureText(" ")
        // Width the link needs on the last line: label, 16 dp icon and one space; the ellipsis
        // width is added in the loop condition.
        val totalMoreWidth = moreTextWidth + iconSize + iconSpacing

        // StaticLayout handles available width internally, just use full width
        val layoutWidth = staticLayout.width.toFloat()

        // Starts from the full width of the last visible line before any characters are removed.
        var lastLineWidth = staticLayout.getLineWidth(maxLines - 1)

        // Move the truncation position back until the "more" link fits on the last line
        var adjustedLineEnd = lineEnd
        // Drops one character at a time until line plus link fits: with a 300 px layout, link 40
        // px and ellipsis 12 px, the loop runs until the last line is at most 248 px.
        while (adjustedLineEnd > 0 && lastLineWidth + totalMoreWidth + ellipsisWidth > layoutWidth) {
            adjustedLineEnd--

            if (adjustedLineEnd > 0) {
                // Measures only the part of the cut text that lies on the last visible line, from
                // that line's start in the original layout.
                val truncatedText = prefaceText.substring(0, adjustedLineEnd)
                val lastLineText = truncatedText.substring(
                    staticLayout.getLineStart(maxLines - 1).coerceAtMost(truncatedText.length),
                    truncatedText.length
                )
                lastLineWidth = textPaint.measureText(lastLineText)
            }
        }

        // If the loop shrank the offset all the way to 0, the uncut line end is used instead.
        val finalLineEnd = maxOf(0, adjustedLineEnd)
        val visibleText = if (finalLineEnd > 0) {
            prefaceText.substring(0, finalLineEnd)
        } else {
            prefaceText.substring(0, lineEnd)
        }

        // Trimming drops whitespace at the cut so the ellipsis follows the last visible character.
        val spannableBuilder = SpannableStringBuilder(visibleText.trim())
        spannableBuilder.append("... ")

        // linkStart marks where the label begins; the color, bold and click spans start here.
        val linkStart = spannableBuilder.length
        spannableBuilder.append(moreText)
        // This trailing space is the placeholder the arrow ImageSpan covers below.
        spannableBuilder.append(" ")

        val currentTheme = ReaderSettings.getCurrentThemeType()
        // The link color comes from the preface color of the current theme, so it must be rebuilt
        // when the theme changes, which is why updateTheme clears the cache.
        val linkColorValue = prefaceTextColors[currentTheme] ?: prefaceTextColors[0]!!

        spannableBuilder.setSpan(
            ForegroundColorSpan(linkColorValue),
            linkStart,
            spannableBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            linkStart,
            spannableBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Ends one character early so the typeface span covers the label but not the arrow
        // placeholder.
        spannableBuilder.setSpan(
            TypefaceSpan("sans-serif"),
            linkStart,
            spannableBuilder.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Theme type 3 uses the light arrow.
        val arrowResId = if (currentTheme == 3) {
            R.drawable.ic_preface_arrow_right_light
        } else {
            R.drawable.ic_preface_arrow_right
        }

        val arrowDrawable = ContextCompat.getDrawable(context, arrowResId)
        if (arrowDrawable != null) {
            // Display width is 16dp
            val desiredWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                context.resources.displayMetrics
            ).toInt()
            // Calculate proportional display height based on drawable size
            val desiredHeight = if (arrowDrawable.intrinsicWidth > 0 && arrowDrawable.intrinsicHeight > 0) {
                (desiredWidth * (arrowDrawable.intrinsicHeight.toFloat() / arrowDrawable.intrinsicWidth)).toInt()
            } else {
                Logger.w(TAG, "buildMoreLinkText: Arrow drawable has no intrinsic size, using square")
                desiredWidth
            }
            // Set boundaries ensure size
            arrowDrawable.setBounds(0, 0, desiredWidth, desiredHeight)
            arrowDrawable.invalidateSelf()

            // Covers only the final space, replacing it with the arrow aligned to the line's
            // bottom.
            val arrowImageSpan = ImageSpan(arrowDrawable, ImageSpan.ALIGN_BOTTOM)
            spannableBuilder.setSpan(
                arrowImageSpan,
                spannableBuilder.length - 1,
                spannableBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            Logger.d(TAG, "buildMoreLinkText: Arrow image added, size=${desiredWidth}x${desiredHeight}, intrinsic=${arrowDrawable.intrinsicWidth}x${arrowDrawable.intrinsicHeight}")
        } else {
            Logger.w(TAG, "buildMoreLinkText: Failed to load arrow drawable")
        }

        // Opens the detail dialog with the full preface; it fires through handleTouch, which finds
        // this span under the touch.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showPrefaceDetailDialog()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the theme color and removes the default underline that ClickableSpan
                // draws.
                ds.color = linkColorValue
                ds.isUnderlineText = false
            }
        }

        // Covers both label and arrow, so tapping either one opens the dialog.
        spannableBuilder.setSpan(
            clickableSpan,
            linkStart,
            spannableBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textView.text = spannableBuilder
        // Caps the TextView at the fitted line count so the shortened text cannot grow past the
        // card.
        textView.maxLines = maxLines
        textView.requestLayout()

        Logger.i(TAG, "buildMoreLinkText: Added more link with arrow image at position $linkStart")
    }

    /**
     * Hide all book info views, show full text area
     */
    fun hideBookInfo() {
        // Hides every header view but leaves the preface TextView as it is.
        Logger.i(TAG, "hideBookInfo: Hiding all book info views")

        binding.bookCover.visibility = GONE
        binding.clCoverBottomBg.visibility = GONE
        binding.bookName.visibility = GONE
        binding.bookAuthorAvatar.visibility = GONE
        binding.bookAuthor.visibility = GONE
        binding.bookLabel.visibility = GONE
        binding.bookLine.visibility = GONE
        binding.bookStart.visibility = GONE

        // Force re-measure and re-layout after hiding views
        requestLayout()
        invalidate()

        Logger.i(TAG, "hideBookInfo: Book info hidden")
    }

    /**
     * Load the blurred cover as shadow background
     */
    private fun loadShadowImages(coverUrl: String?) {
        // No load is started without a URL, so the shadow view keeps whatever image it already
        // had.
        if (coverUrl.isNullOrBlank()) {
            Logger.w(TAG, "loadShadowImages: coverUrl is null or blank")
            return
        }

        // The base request loads at IMMEDIATE priority with a center-crop.
        val requestBuilder = Glide.with(context)
            .load(coverUrl)
            .priority(Priority.IMMEDIATE)
            .transform(CenterCrop())

        // clone() copies the base request, so this blurred variant is configured without changing
        // the original builder.
        requestBuilder.clone()
            .transform(CenterCrop(), BlurTransformation(context, 25, 3))
            .into(binding.coverShadowBg)
    }

    /**
     * Replaces the tag chips with one inflated RTextView per tag; null or empty input hides the
     * tag row.
     */
    fun bindTags(tags: List<BookTag>?) {
        // Old chips are removed first so rebinding does not pile up tags from an earlier book.
        binding.bookLabel.removeAllViews()

        if (tags.isNullOrEmpty()) {
            binding.bookLabel.visibility = GONE
            return
        }

        binding.bookLabel.visibility = VISIBLE

        for (tagData in tags) {
            val tagView = LayoutInflater.from(context).inflate(R.layout.short_preface_tag_tv, binding.bookLabel, false) as RTextView
            tagView.text = tagData.name
            binding.bookLabel.addView(tagView)
        }

        val currentTheme = ReaderSettings.getCurrentThemeType()
        // Chips use the author text color and the card stroke color of the current theme, with key
        // 0 as fallback.
        val tagTextColor = authorColors[currentTheme] ?: authorColors[0]!!
        val tagBgColor = cardStrokeColors[currentTheme] ?: cardStrokeColors[0]!!

        applyThemeToTags(tagTextColor, tagBgColor)
    }

    /**
     * Only RTextView children are colored; other child types are skipped.
     */
    private fun applyThemeToTags(textColor: Int, bgColor: Int) {
        for (i in 0 until binding.bookLabel.childCount) {
            val child = binding.bookLabel.getChildAt(i)
            if (child is RTextView) {
                child.setTextColor(textColor)
                // The background-named color is applied as the chip border color.
                child.helper.setBorderColorNormal(bgColor)
            }
        }
    }



    /**
     * Show book info views and load data
     */
    private fun showBookInfo(book: Book, text: String) {
        // Blank text, including whitespace only, hides the divider, start indicator and preface.
        val hasPrefaceText = text.isNotBlank()

        Logger.i(TAG, "showBookInfo: hasPrefaceText=$hasPrefaceText, textLength=${text.length}")

        // Cover size is fixed at 105 by 140 dp, the same size compact mode uses.
        val coverHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            140f,
            resources.displayMetrics
        ).toInt()
        val coverWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            105f,
            resources.displayMetrics
        ).toInt()
        binding.bookCover.setCoverSize(coverWidth, coverHeight)
        binding.bookCover.layoutParams = (binding.bookCover.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = 0
        }
        
        // Turns off clipping that compact mode turns on, so children may draw outside the
        // container and its padding.
        binding.prefaceView.clipChildren = false
        binding.prefaceView.clipToPadding = false
        
        // Fixed mode uses the card height; otherwise wrap content, with the cap applied in
        // onMeasure.
        binding.prefaceView.layoutParams = binding.prefaceView.layoutParams.apply {
            height = if (fixedContainerHeight != null) getCardContainerHeight() else ViewGroup.LayoutParams.WRAP_CONTENT
        }

        binding.bookCover.loadCover(book.cover)
        binding.tvViews.text = ViewCountFormatter.formatCountLower(book.viewsCount)
        binding.tvCollect.text = ViewCountFormatter.formatCountLower(book.addShelfCount)

        // 加载模糊阴影背景图片
        loadShadowImages(book.cover)

        binding.bookName.text = book.bookName
        // Full mode allows two name lines ending in an ellipsis; compact mode switches to one line
        // without one.
        binding.bookName.maxLines = 2
        binding.bookName.ellipsize = TextUtils.TruncateAt.END
        binding.bookName.layoutParams = binding.bookName.layoutParams.let { params ->
            (params as? ViewGroup.MarginLayoutParams)?.apply { topMargin = 0 }
        }

        binding.bookAuthor.text = book.author
        ImageLoader.loadCircleImage(
            imageView = binding.bookAuthorAvatar,
            context = context,
            imageUrl = book.authorAvatar,
            placeholder = R.drawable.ic_author_avatar_placeholder
        )

        bindTags(book.tags)

        binding.bookCover.visibility = VISIBLE
        binding.clCoverBottomBg.visibility = VISIBLE
        binding.bookName.visibility = VISIBLE
        binding.bookAuthorAvatar.visibility = VISIBLE
        binding.bookAuthor.visibility = VISIBLE

        // Divider and start indicator are shown before updatePrefaceDisplay, so
        // getOtherViewsHeight can count them when the text is fitted.
        if (hasPrefaceText) {
            binding.bookLine.visibility = VISIBLE
            binding.bookStart.visibility = VISIBLE
            updatePrefaceDisplay(book, text)
            Logger.i(TAG, "showBookInfo: Showing preface UI with text")
        } else {
            binding.bookLine.visibility = GONE
            binding.bookStart.visibility = GONE
            binding.bookPreface.visibility = GONE
            Logger.i(TAG, "showBookInfo: Hiding preface UI (no text)")
        }

        // Reset padding for full card mode
        val paddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            resources.displayMetrics
        ).toInt()
        // Zero bottom padding here; compact mode sets 8 dp at the bottom and this resets the top
        // to 16 dp.
        binding.prefaceView.setPadding(paddingPx, paddingPx, paddingPx, 0)
    }

    /**
     * Show compact mode - half cover visible, only book name
     */
    private fun showCompactBookInfo(book: Book) {
        // Shows only the cover, counters, shadow and a one-line name inside a short fixed-height
        // clipped container.
        Logger.i(TAG, "showCompactBookInfo: Showing compact mode for book=${book.bookName}")

        binding.bookCover.visibility = VISIBLE

        val coverWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            105f,
            resources.displayMetrics
        ).toInt()
        val coverHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            140f,
            resources.displayMetrics
        ).toInt()
        binding.bookCover.setCoverSize(coverWidth, coverHeight)
        binding.bookCover.layoutParams = (binding.bookCover.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = 0
        }

        binding.bookCover.loadCover(book.cover)
        binding.tvViews.text = ViewCountFormatter.formatCountLower(book.viewsCount)
        binding.tvCollect.text = ViewCountFormatter.formatCountLower(book.addShelfCount)
        loadShadowImages(book.cover)

        // Clipping is turned on so the cover is cut off by the short container.
        binding.prefaceView.clipChildren = true
        binding.prefaceView.clipToPadding = true
        val minContentHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            70f,
            resources.displayMetrics
        ).toInt()
        // The larger of 70 dp and 24 dp is always 70 dp.
        val actualHeight = maxOf(minContentHeight, TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            resources.displayMetrics
        ).toInt())

        // Adds 8 dp of top and bottom padding, so the container is 86 dp; at density 2 that is 140
        // + 16 + 16 = 172 px.
        val finalCompactHeight = actualHeight +
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt() +
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()

        binding.prefaceView.layoutParams = binding.prefaceView.layoutParams.apply {
            height = finalCompactHeight
        }

        binding.bookName.text = book.bookName
        binding.bookName.maxLines = 1
        // No ellipsis, so a long name is cut at the line edge.
        binding.bookName.ellipsize = null
        binding.bookName.visibility = VISIBLE
        binding.bookName.layoutParams = binding.bookName.layoutParams.let { params ->
            (params as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = 0
            }
        }

        binding.bookAuthorAvatar.visibility = GONE
        binding.bookAuthor.visibility = GONE
        binding.bookLabel.visibility = GONE
        binding.bookLine.visibility = GONE
        binding.bookStart.visibility = GONE
        // The preface and every header view other than name and cover are hidden, so
        // getOtherViewsHeight and the text fitting have nothing to work with in this mode.
        binding.bookPreface.visibility = GONE

        // Keeps the left and right padding and sets 8 dp top and bottom, matching the 8 dp terms
        // in finalCompactHeight.
        binding.prefaceView.setPadding(
            binding.prefaceView.paddingLeft,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt(),
            binding.prefaceView.paddingRight,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        )

        requestLayout()
        invalidate()

        Logger.i(TAG, "showCompactBookInfo: Compact mode displayed with half cover visible")
    }

    /**
     * Update preface display based on container height
     * Only use early return if text hasn't changed AND we have cached result
     */
    fun updatePrefaceDisplay(book: Book, text: String) {
        // Stored before the cache check so the detail dialog and later fitting passes always see
        // the latest text.
        prefaceText = text
        currentBook = book

        // Rebuilds when the text changed or the cache was cleared by the height setter or
        // updateTheme; otherwise the cached result is shown again.
        if (text != cachedPrefaceText || cachedDisplayText == null) {
            val textView = binding.bookPreface

            // A measured width allows fitting at once; otherwise the work waits for the first
            // pre-draw.
            if (textView.width > 0) {
                processPrefaceTextSync(book, text)
            } else {
                processing = false
                // INVISIBLE still takes part in layout, unlike GONE, so the TextView gets a width
                // while staying hidden.
                textView.visibility = View.INVISIBLE

                // Removes limits from an earlier bind so the TextView measures at full size before
                // fitting.
                textView.maxLines = Int.MAX_VALUE
                textView.ellipsize = null
                textView.maxHeight = Int.MAX_VALUE

                // Runs once just before the next draw, when layout has given the TextView a width.
                OneShotPreDrawListener.add(textView) {
                    if (textView.width > 0) {
                        processPrefaceTextSync(book, text)
                    } else {
                        // If the width is still zero the full text is shown uncut rather than
                        // leaving the preface hidden.
                        Logger.w(TAG, "updatePrefaceDisplay: Width still 0 after layout, showing full text")
                        textView.text = text
                        textView.visibility = VISIBLE
                    }
                }

                // Forces a layout pass so the pre-draw callback above gets triggered.
                textView.requestLayout()
            }
            return
        }

        // Reuses the earlier fitted text, spans included, without measuring again.
        binding.bookPreface.text = cachedDisplayText
        binding.bookPreface.visibility = VISIBLE
        Logger.i(TAG, "updatePrefaceDisplay: Using cached result, no processing needed")
    }

    /**
     * Applies the current reader theme's colors and icons to the card, its tags and the preface,
     * then rebuilds the more link if one was cached.
     */
    fun updateTheme() {
        val currentTheme = ReaderSettings.getCurrentThemeType()
        
        // Every lookup falls back to key 0 when the theme type has no entry.
        val cardBgColor = cardStrokeColors[currentTheme] ?: cardStrokeColors[0]!!
        val shadowColor = cardShadowColors[currentTheme] ?: cardShadowColors[0]!!
        val nameColor = nameColors[currentTheme] ?: nameColors[0]!!
        val authorColor = authorColors[currentTheme] ?: authorColors[0]!!
        val lineRes = tagBackgrounds[currentTheme] ?: tagBackgrounds[0]!!
        val prefaceColor = prefaceTextColors[currentTheme] ?: prefaceTextColors[0]!!
        val startIconRes = startIcons[currentTheme] ?: startIcons[0]!!

        // Clears the card's fill and uses the stroke color for its border.
        binding.prefaceView.helper.setBackgroundColorNormal(0)
        binding.prefaceView.helper.setBorderColorNormal(cardBgColor)

        binding.clCoverBottomBg.helper.setBackgroundColorNormal(shadowColor)
        
        binding.bookName.setTextColor(nameColor)
        binding.bookAuthor.setTextColor(authorColor)
        binding.bookLine.setBackgroundResource(lineRes)
        binding.bookPreface.setTextColor(prefaceColor)
        
        binding.bookStart.setCompoundDrawablesWithIntrinsicBounds(startIconRes, 0, 0, 0)

        // Recolors chips already added by bindTags, so tags follow a theme change without being
        // rebound.
        applyThemeToTags(authorColor, cardBgColor)

        // The cached spans hold the old link color, so the cache is cleared and the text refitted
        // for the current book.
        if (cachedPrefaceText.isNotEmpty() && cachedDisplayText != null) {
            cachedPrefaceText = ""
            cachedDisplayText = null

            // 从当前 book 获取书籍信息
            val book = currentBook
            if (book != null && prefaceText.isNotEmpty()) {
                updatePrefaceDisplay(book, prefaceText)
            }
        }

        Logger.i(TAG, "updateTheme: theme=$currentTheme, bgColor=${String.format("0x%08X", cardBgColor)}, " +
                "nameColor=${String.format("0x%08X", nameColor)}, " +
                "textColor=${String.format("0x%08X", prefaceColor)}, " +
                "startIcon=$startIconRes")
    }

    /**
     * Opens PrefaceDetailDialog with the full preface; it works only when the view's context is a
     * FragmentActivity.
     */
    private fun showPrefaceDetailDialog() {
        var fragmentManager: FragmentManager? = null
        try {
            fragmentManager = (context as? FragmentActivity)?.supportFragmentManager
        } catch (e: Exception) {
            Logger.e(TAG, "showPrefaceDetailDialog: Failed to get FragmentManager", e)
        }

        // A context that is not a FragmentActivity, such as a wrapped context, yields null and the
        // tap does nothing.
        if (fragmentManager == null) {
            Logger.w(TAG, "showPrefaceDetailDialog: FragmentManager is null, cannot show dialog")
            return
        }

        val dialog = PrefaceDetailDialog.newInstance(prefaceText)
        dialog.show(fragmentManager, "PrefaceDetailDialog")
        Logger.i(TAG, "showPrefaceDetailDialog: Showing preface detail dialog, textLength=${prefaceText.length}")
    }

    /**
     * Children are measured by super first; only this view's own size is then replaced, and the
     * children keep their measured sizes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val limitHeight = getMaxContainerHeight()
        val fixedHeight = fixedContainerHeight

        // A fixed height overrides the measured height exactly, even above the screen-ratio cap.
        if (fixedHeight != null) {
            val measuredWidth = measuredWidth
            setMeasuredDimension(measuredWidth, fixedHeight)
            return
        }

        // Without a fixed height the view wraps its content but never goes past the cap, for
        // example 1600 px measured on a 2400 px screen becomes 1440 px.
        if (measuredHeight > limitHeight) {
            val measuredWidth = measuredWidth
            val originalHeight = measuredHeight
            setMeasuredDimension(measuredWidth, limitHeight)
            Logger.i(TAG, "onMeasure: Limited height to $limitHeight (was $originalHeight)")
        }
    }
}
