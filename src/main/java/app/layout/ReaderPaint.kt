/*
 * Holds the reader's page geometry and the Paint objects that draw it, as one shared injected
 * instance. The applyLayout methods turn a width and height, the display density, and the current
 * ReaderSettings and ShortTheme values into padding, text sizes, column spacing, a page capacity
 * and the content rectangle. They then configure every paint from those numbers. The public fields
 * keep the last computed values and are read by other code such as TextMetrics, so they change
 * whenever a layout call runs. Call updateStatusBarHeight before a layout call, because contentTop
 * reads statusBarHeight.
 */
package app.layout

import android.app.Activity
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.common.util.WindowUtils
import app.component.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger
import app.reader.setting.ReaderLayoutConstants
import app.reader.setting.ReaderSettings
import app.state.EntryPointHelper
import app.shorts.theme.ShortTheme

@Singleton
class ReaderPaint @Inject constructor() {
    /**
     * Stores the status bar height that the next applyLayout call uses; if the window lookup
     * throws, the default height is stored instead.
     */
    fun updateStatusBarHeight(activity: Activity?) {
        statusBarHeight = try {
            WindowUtils.getStatusBarHeight(activity)
        } catch (e: Exception) {
            WindowUtils.getDefaultStatusBarHeight()
        }
    }

    /**
     * Recomputes all geometry and paints from the given size, and calls are serialized by the lock
     * on this object. Any exception is printed and swallowed, so fields assigned before the
     * failing step keep their new values and later ones keep their previous values.
     */
    @Synchronized
    fun applyLayout(width: Int, height: Int) {
        try {
            Logger.log(TAG, "width: $width, height: $height")
            // Read once, so every paint colored from it in this pass uses the same theme model.
            val whereFirstParameterNotNullTheme = ShortTheme.currentModel

            // A height of zero or less leaves the previous screenHeight in place, which stays 0
            // until a positive height arrives.
            if (height > 0) {
                screenHeight = height.toFloat()
            }

            // Unlike height, a missing width falls back to the display width.
            screenWidth = if (width > 0) width.toFloat() else ScreenUtils.getDisplayWidth()
                .toFloat()
            topOffset = 0

            // Left and right padding come from the margin setting; top and bottom are fixed at
            // 35dp and 10dp.
            val marginScale = ReaderSettings.getPageMarginScale()
            paddingRect.set(
                ConvertUtils.dpToPx(marginScale),
                ConvertUtils.dpToPx(35f),
                ConvertUtils.dpToPx(marginScale),
                ConvertUtils.dpToPx(10f),
            )
            // Only the bottom edge is nonzero, so the footerRect.top terms below add nothing.
            footerRect.set(
                ConvertUtils.dpToPx(0f),
                ConvertUtils.dpToPx(0f),
                ConvertUtils.dpToPx(0f),
                ConvertUtils.dpToPx(24f),
            )
            // When isShowStatusBar is false, the stored status bar height is added below the top
            // padding.
            contentTop =
                if (ReaderSettings.isShowStatusBar()) paddingRect.top else paddingRect.top + statusBarHeight
            pageNumberSize = ConvertUtils.dpToPx(10f)
            textSize = ConvertUtils.dpToPx(ReaderSettings.getFontSize().toFloat())
            footerTextSize = ConvertUtils.dpToPx(10f)
            chapterTimeSize = ConvertUtils.dpToPx(14f)
            paragraphSpacing = ReaderSettings.getLineHeight().toFloat()
            // Vertical step per row: textSize 48 and paragraphSpacing 12 give 60.
            lineStep = textSize.plus(paragraphSpacing).toInt()
            val lineSpaceScale = ReaderLayoutConstants.lineSpaceScales[ReaderSettings.getLineSpace()]
            // With a scale of 1.0 and textSize 48 this gives 57.6.
            lineHeight = lineSpaceScale * textSize.toFloat() * 1.2f
            // The column count below keeps one text size spare: availableWidth 1000 and textSize
            // 48 give 1000 / 48 - 1 = 19.8, truncated to 19.
            val availableWidth =
                screenWidth - paddingRect.left.toFloat() - paddingRect.right.toFloat()
            contentWidth = availableWidth
            // column count of each page
            val columnCount = (availableWidth / textSize.toFloat() - 1f).toInt()
            // Height left for text after the status area, the top offset, the page number row, the
            // bottom padding and the footer are removed.
            val availableHeight =
                screenHeight - contentTop.toFloat() - pageNumberSize.toFloat() - footerRect.top.toFloat() - paddingRect.bottom.toFloat() - footerTextSize.toFloat() - footerRect.bottom.toFloat() - topOffset.toFloat()
            contentHeight = availableHeight
            // Spreads the leftover width over the gaps between columns: with 19 columns, (1000 -
            // 912) / 18 is about 4.9.
            columnGap = (availableWidth - textSize.toFloat() * columnCount.toFloat()) / (columnCount - 1).toFloat()
            spareWidth = availableWidth - textSize.toFloat()
            textOrigin.x = paddingRect.left
            // Text starts below the page number row.
            textOrigin.y = contentTop + pageNumberSize + footerRect.top
            // Rows times characters per row: availableHeight 1800 gives 1812 / 60 = 30 rows, and
            // spareWidth 952 gives 952 / 48 = 19 per row, so the capacity is 570.
            pageCapacity =
                ((availableHeight + paragraphSpacing) / (textSize.toFloat() + paragraphSpacing)).toInt() * (spareWidth / textSize.toFloat()).toInt()
            contentRect.set(
                paddingRect.left,
                textOrigin.y,
                (paddingRect.left + availableWidth).toInt(),
                (textOrigin.y + availableHeight).toInt(),
            )
            // textPaint is configured before the derived paints below, because they copy it.
            textPaint.textSize = textSize.toFloat()
            textPaint.textAlign = Paint.Align.LEFT
            textPaint.color = ShortTheme.fontColor
            // TYPEFACE is loaded once when this object is built, whereas the header paints re-read
            // getResolvedTypeface on every layout pass.
            textPaint.typeface = TYPEFACE
            headerPaint.textSize = ConvertUtils.dpToPx(15f).toFloat()
            headerPaint.color = whereFirstParameterNotNullTheme.fontColorH2
            headerPaint.typeface = ReaderSettings.getResolvedTypeface()
            subHeaderPaint.textSize = ConvertUtils.dpToPx(15f).toFloat()
            subHeaderPaint.color = ShortTheme.fontColor
            subHeaderPaint.typeface = ReaderSettings.getResolvedTypeface()
            backgroundPaint.style = Paint.Style.FILL
            backgroundPaint.color = whereFirstParameterNotNullTheme.getAreaBackgroundColor()
            boldTitlePaint.textSize = ConvertUtils.dpToPx(20f).toFloat()
            boldTitlePaint.color = ShortTheme.fontColor
            boldTitlePaint.isFakeBoldText = true
            boldTitlePaint.typeface = TYPEFACE
            longPressPaint.style = Paint.Style.FILL
            longPressPaint.color = whereFirstParameterNotNullTheme.getColorWithAlpha(
                whereFirstParameterNotNullTheme.longPressBackgroundColorRes,
                1f,
            )
            tintPaint.style = Paint.Style.FILL
            tintPaint.color = whereFirstParameterNotNullTheme.tintColor
            tintPaint.strokeWidth = DisplayUtil.dpToPxFloat(1f)
            // Each copy of textPaint inherits its size, color, alignment and typeface, then
            // overrides only what differs; the chapter name is 1.3 times the body size and bold.
            val p = Paint(textPaint)
            p.textSize = p.textSize * 1.3f
            p.isFakeBoldText = true
            chapterNamePaint = p
            val numberPaint = Paint(textPaint)
            numberPaint.textSize = pageNumberSize.toFloat()
            numberPaint.color = whereFirstParameterNotNullTheme.fontColorH2
            pageNumberPaint = numberPaint
            val footer = Paint(textPaint)
            footer.textSize = footerTextSize.toFloat()
            footer.color = whereFirstParameterNotNullTheme.fontColorH2
            footerPaint = footer
            val chapterTime = Paint(textPaint)
            chapterTime.textSize = chapterTimeSize.toFloat()
            chapterTime.textAlign = Paint.Align.LEFT
            chapterTime.color = whereFirstParameterNotNullTheme.fontColorH2
            chapterTimePaint = chapterTime
            val line = Paint(textPaint)
            line.strokeWidth = ConvertUtils.dpToPx(1f).toFloat()
            linePaint = line
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A width of -1 makes applyLayout fall back to the display width.
     */
    fun applyLayoutHeight(contentHeight: Int) {
        applyLayout(-1, contentHeight)
    }

    /**
     * Skips layout only when a dimension is exactly -1; other nonpositive values still reach
     * applyLayout.
     */
    fun applyLayoutIfValid(contentWidth: Int, contentHeight: Int) {
        if (contentWidth == -1 || contentHeight == -1) {
            return
        }
        applyLayout(contentWidth, contentHeight)
    }

    fun applyLayoutForActivity(activity: Activity?) {
        applyLayoutIfValid(
            ScreenUtils.getContentWidth(activity),
            ScreenUtils.getContentHeight(activity),
        )
    }

    /**
     * A height of -1 keeps the previous screenHeight.
     */
    fun applyLayoutWidth(contentWidth: Int) {
        applyLayout(contentWidth, -1)
    }

    /**
     * Uses the display width and keeps the previous height.
     */
    fun applyLayoutDefault() {
        applyLayout(-1, -1)
    }

    // widths and heights
    var screenWidth: Float = 0f
    var screenHeight: Float = 0f
    var contentWidth: Float = 0f
    var contentHeight: Float = 0f

    // paints
    var textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var headerPaint: Paint = Paint(DEFAULT_PAINT_TYPE)
    var subHeaderPaint: Paint = Paint(DEFAULT_PAINT_TYPE)
    var backgroundPaint: Paint = Paint(DEFAULT_PAINT_TYPE)
    var boldTitlePaint: Paint = Paint(DEFAULT_PAINT_TYPE)
    var longPressPaint: Paint = Paint(DEFAULT_PAINT_TYPE)
    var tintPaint: Paint = Paint(DEFAULT_PAINT_TYPE)
    /**
     * Stays null until the first layout pass reaches its assignment.
     */
    var pageNumberPaint: Paint? = null
    /**
     * These paints hold plain defaults until an applyLayout call has completed past their
     * assignment.
     */
    var footerPaint: Paint = Paint(DEFAULT_PAINT_TYPE)
    var chapterNamePaint: Paint = Paint(DEFAULT_PAINT_TYPE)
    var textOrigin: Point = Point()
    var chapterTimePaint: Paint = Paint(DEFAULT_PAINT_TYPE)
    var linePaint: Paint = Paint(DEFAULT_PAINT_TYPE)

    var statusBarHeight: Int = 0      // status bar height
    var pageNumberSize: Int = 0       // page number size
    var textSize: Int = 0  // text size

    var footerTextSize: Int = 0      // footer text size
    var chapterTimeSize: Int = 0     // chapter time size

    // content top Y
    var contentTop: Int = 0

    var paragraphSpacing: Float = 0f       // paragraph space
    /**
     * Equals textSize plus paragraphSpacing, truncated to an Int.
     */
    var lineStep: Int = 0                  // line height
    var lineHeight: Float = 0f             // paragraph line height
    var columnGap: Float = 0f              // gap between each column

    var spareWidth: Float = 0f           // content width less one text size

    /**
     * Number of characters that fit on one page, computed in applyLayout.
     */
    var pageCapacity: Int = 0
    /**
     * Reset to 0 on each layout pass and subtracted from the available height.
     */
    var topOffset: Int = 0

    // text bounds
    var paddingRect: Rect = Rect()        // content padding rect
    var footerRect: Rect = Rect()
    /**
     * The text area, starting at textOrigin and spanning contentWidth by contentHeight.
     */
    var contentRect: Rect = Rect()

    // resolved typeface based on reader settings
    private val TYPEFACE: Typeface = ReaderSettings.loadFontTypeface()

    companion object {
        const val TAG = "ReaderPaint"

        const val DEFAULT_PAINT_TYPE: Int = 5
        const val NO_SIZE: Int = -1
        const val DEFAULT_FONT_SIZE = 50f

        /**
         * 从 Application 中获取 ReaderPaint 实例
         */
        val instance: ReaderPaint
            get() = EntryPointHelper.entryPointFromContext(
                MyApp.getInstance(),
                DaoProvider::class.java
            )
                .daoProvider

        // The short reader's names for the shared paint; its elements draw with the same layout.
        @JvmName("sharedInstance")
        fun getInstance(): ReaderPaint = instance

        // Returns the same lookup as instance and getInstance.
        fun create(): ReaderPaint = instance
    }
}
