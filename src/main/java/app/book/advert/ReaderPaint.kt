/*
 * Holds the reader's page geometry and the Paint objects that draw it. applyDimensions recomputes
 * all of it from the view size, screen density and the current reader settings and theme. Every
 * update method funnels into applyDimensions with NO_VALUE for an unknown side: an unknown width
 * falls back to the display width, while an unknown height keeps the previous viewHeight.
 * statusBarHeight is read there but set only by updateStatusBarHeight, so that call must come
 * first to take effect. The lateinit paints exist only after an applyDimensions run gets past
 * every step before them without throwing.
 */
package app.book.advert

import android.app.Activity
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import app.bookcopy.ReaderAdConfig
import app.di.component.ReaderServiceAccessor
import logging.Logger
import app.reader.config.ReaderConstants
import app.reader.config.ReaderSettings
import app.state.EntryPointHelper
import app.theme.ReaderTheme
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.common.util.WindowUtils
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ReaderPaint @Inject constructor() {
    @get:JvmName("viewWidthValue")
    var viewWidth: Float = 0.0f
    @get:JvmName("viewHeightValue")
    var viewHeight: Float = 0.0f
    /**
     * View width minus the left and right padding.
     */
    var textWidth: Float = 0.0f
    @get:JvmName("textHeightValue")
    var textHeight: Float = 0.0f
    @get:JvmName("textPaintValue")
    var textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var smallPaint: Paint = Paint(PAINT_FLAGS)
    var captionPaint: Paint = Paint(PAINT_FLAGS)
    var backgroundPaint: Paint = Paint(PAINT_FLAGS)
    var titlePaint: Paint = Paint(PAINT_FLAGS)
    var pressPaint: Paint = Paint(PAINT_FLAGS)
    var strokePaint: Paint = Paint(PAINT_FLAGS)
    /**
     * Created only inside applyDimensions; reading it before a successful run throws.
     */
    lateinit var chapterNamePaint: Paint
    var subtitlePaint: Paint? = null
    lateinit var footerPaint: Paint
    lateinit var chapterTimePaint: Paint
    lateinit var linePaint: Paint
    /**
     * Top-left of the text area: x is the left padding, y the text top plus top padding.
     */
    var origin: Point = Point()
    @get:JvmName("paddingRectValue")
    var paddingRect: Rect = Rect()
    var headerRect: Rect = Rect()
    var textRect: Rect = Rect()
    var statusBarHeight: Int = 0
    var textTop: Int = 0
    var topPadding: Int = 0
    var textSize: Int = 0
    var headerSpacing: Int = 0
    var footerSpacing: Int = 0
    /**
     * textWidth less one text size; charsPerPage uses it for its characters-per-line count.
     */
    var lineWrapWidth: Float = 0.0f
    var charsPerPage: Int = 0
    @get:JvmName("lineSpacingValue")
    var lineSpacing: Float = 0.0f
    @get:JvmName("lineHeightValue")
    var lineHeight: Int = 0
    var paragraphGap: Float = 0.0f
    var columnGap: Float = 0.0f
    var footerHeight: Int = 0

    private val typeface: Typeface
        get() = ReaderSettings.getTypeface()

    /**
     * Synchronized, so two calls cannot interleave their many field writes. Any exception is
     * printed and swallowed, leaving the fields from the failing step onward at their previous
     * values.
     */
    @Synchronized
    fun applyDimensions(width: Int, height: Int) {
        try {
            Logger.log(LOG_TAG, ("width: " + width) + ", height: " + height)
            val theme = ReaderTheme.currentTheme
            if (height > 0) {
                this.viewHeight = height.toFloat()
            }
            this.viewWidth =
                (if (width > 0) width.toFloat() else ScreenUtils.getDisplayWidth().toFloat())
            this.footerHeight =
                (if (ReaderAdConfig.isEnabled(true)) ConvertUtils.dpToPx(DEFAULT_FOOTER_HEIGHT) else 0)
            val margin = ReaderSettings.getPageMarginFactor()
            paddingRect.set(
                ConvertUtils.dpToPx(margin),
                ConvertUtils.dpToPx(35f),
                ConvertUtils.dpToPx(margin),
                ConvertUtils.dpToPx(10f)
            )
            headerRect.set(
                ConvertUtils.dpToPx(0f),
                ConvertUtils.dpToPx(0f),
                ConvertUtils.dpToPx(0f),
                ConvertUtils.dpToPx(24f)
            )
            // With the status bar shown, text starts at the top padding; otherwise statusBarHeight
            // is added to it.
            this.textTop =
                if (ReaderSettings.isShowStatusBar()) paddingRect.top else paddingRect.top + statusBarHeight
            this.topPadding = ConvertUtils.dpToPx(10f)
            this.textSize = ConvertUtils.dpToPx(ReaderSettings.getFontSize().toFloat())
            this.headerSpacing = ConvertUtils.dpToPx(10f)
            this.footerSpacing = ConvertUtils.dpToPx(14f)
            this.lineSpacing = ReaderSettings.getLineHeight().toFloat()
            // Example: 48 px text and 12 px spacing give lineHeight 60.
            this.lineHeight = (textSize + lineSpacing).toInt()
            val lineSpaceSetting = ReaderSettings.getLineSpace()
            // The line-space setting is used as an index; an out-of-range value throws here, and
            // the catch leaves this and every later field unchanged.
            this.paragraphGap =
                ReaderConstants.PAGE_MARGIN_SCALES[lineSpaceSetting] * textSize * 1.2f
            this.textWidth =
                viewWidth - paddingRect.left.toFloat() - paddingRect.right.toFloat()
            // Example: textWidth 1000 and textSize 48 give 1000 / 48 - 1 = 19.8, truncated to 19.
            // columnGap is then (1000 - 912) / 18, about 4.9. A count of 1 divides a float by
            // zero, giving an infinite or NaN gap rather than an exception.
            val charsPerLine = (textWidth / textSize.toFloat() - 1).toInt()
            // Takes from viewHeight everything above and below the text: text top, top padding,
            // header rect top and bottom, bottom padding, header spacing and the footer.
            this.textHeight =
                (viewHeight - textTop - topPadding - headerRect.top.toFloat() - paddingRect.bottom.toFloat() - headerSpacing.toFloat() - headerRect.bottom.toFloat() - footerHeight.toFloat())
            this.columnGap = (textWidth - textSize.toFloat() * charsPerLine) / (charsPerLine - 1)
            this.lineWrapWidth = textWidth - textSize.toFloat()
            origin.x = paddingRect.left
            origin.y = textTop + topPadding + headerRect.top
            // Lines per page times characters per line. Example: textHeight 1600, spacing 12 and
            // size 48 give 1612 / 60 = 26 lines and 952 / 48 = 19 characters, so 494.
            this.charsPerPage =
                ((textHeight + lineSpacing) / (textSize.toFloat() + lineSpacing)).toInt() * (lineWrapWidth / textSize.toFloat()).toInt()
            // The text area: from origin, textWidth across and textHeight down.
            textRect.set(
                paddingRect.left,
                origin.y,
                (paddingRect.left.toFloat() + textWidth).toInt(),
                (textTop.toFloat() + topPadding.toFloat() + headerRect.top.toFloat() + textHeight).toInt()
            )
            textPaint.setTextSize(textSize.toFloat())
            textPaint.setTextAlign(Paint.Align.LEFT)
            textPaint.setColor(ReaderTheme.currentFontColor)
            textPaint.setTypeface(this.typeface)
            smallPaint.textSize = ConvertUtils.dpToPx(15f).toFloat()
            smallPaint.color = theme.fontColorH2
            smallPaint.setTypeface(ReaderSettings.getCurrentTypeface())
            captionPaint.textSize = ConvertUtils.dpToPx(15f).toFloat()
            captionPaint.setColor(ReaderTheme.currentFontColor)
            captionPaint.setTypeface(ReaderSettings.getCurrentTypeface())
            backgroundPaint.setStyle(Paint.Style.FILL)
            backgroundPaint.setColor(theme.getAreaBackgroundColor())
            titlePaint.textSize = ConvertUtils.dpToPx(20f).toFloat()
            titlePaint.setColor(ReaderTheme.currentFontColor)
            titlePaint.isFakeBoldText = true
            titlePaint.setTypeface(this.typeface)
            pressPaint.setStyle(Paint.Style.FILL)
            pressPaint.setColor(
                theme.getColorWithAlpha(
                    theme.longPressBackgroundColorRes,
                    1.0f
                )
            )
            strokePaint.setStyle(Paint.Style.FILL)
            strokePaint.setColor(theme.getTintColor())
            strokePaint.setStrokeWidth(DisplayUtil.dpToPxFloat(1.0f))
            // Derived paints copy textPaint after it is set up, so they inherit its typeface,
            // colour and alignment before their own overrides.
            chapterNamePaint = Paint(textPaint)
            chapterNamePaint.setTextSize(textPaint.getTextSize() * 1.3f)
            chapterNamePaint.isFakeBoldText = true
            // Subtitle, footer and chapter-time text sizes reuse the 10 dp top padding, 10 dp
            // header spacing and 14 dp footer spacing.
            val subtitle = Paint(textPaint)
            subtitle.setTextSize(topPadding.toFloat())
            subtitle.setColor(theme.fontColorH2)
            subtitlePaint = subtitle
            footerPaint = Paint(textPaint)
            footerPaint.setTextSize(headerSpacing.toFloat())
            footerPaint.setColor(theme.fontColorH2)
            chapterTimePaint = Paint(textPaint)
            chapterTimePaint.setTextSize(footerSpacing.toFloat())
            chapterTimePaint.setTextAlign(Paint.Align.LEFT)
            chapterTimePaint.setColor(theme.fontColorH2)
            linePaint = Paint(textPaint)
            linePaint.setStrokeWidth(ConvertUtils.dpToPx(1.0f).toFloat())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the default height if the lookup throws. It does not rerun applyDimensions, so textTop
     * changes only on the next update.
     */
    fun updateStatusBarHeight(activity: Activity?) {
        this.statusBarHeight = try {
            WindowUtils.getStatusBarHeight(activity)
        } catch (e: Exception) {
            WindowUtils.defaultStatusBarHeight
        }
    }

    /**
     * NO_VALUE as the width resets viewWidth to the display width, not to its previous value.
     */
    fun updateHeight(height: Int) {
        applyDimensions(NO_VALUE, height)
    }

    /**
     * Skips the whole update when either side is NO_VALUE, unlike updateWidth and updateHeight.
     */
    fun updateDimensionsIfValid(width: Int, height: Int) {
        if (width != NO_VALUE && height != NO_VALUE) {
            applyDimensions(width, height)
        }
    }

    fun updateFromActivity(activity: Activity?) {
        updateDimensionsIfValid(ScreenUtils.getContentWidth(activity), ScreenUtils.getContentHeight(activity))
    }

    /**
     * Height stays as before, because NO_VALUE fails the height > 0 test.
     */
    fun updateWidth(width: Int) {
        applyDimensions(width, NO_VALUE)
    }

    /**
     * Recomputes everything from the current settings and theme, using the display width and the
     * existing viewHeight.
     */
    fun reset() {
        applyDimensions(NO_VALUE, NO_VALUE)
    }


    // ---- the reader views' calls ----

    fun clearCache() {
        // Same effect as reset.
        reset()
    }

    fun refresh() {
        reset()
    }

    fun setViewSize(width: Int, height: Int) {
        applyDimensions(width, height)
    }

    fun attachActivity(activity: Activity?) {
        updateFromActivity(activity)
    }

    /** The height text may take on a page. */
    fun getContentHeight(): Float = textHeight

    fun getPageHeight(): Float = viewHeight

    /**
     * getInstance exposes the DI lookup as a static method for Java callers.
     */
    companion object {
        @get:JvmName("instanceValue")
        val instance: ReaderPaint
            get() = EntryPointHelper
                .entryPointFromContext(MyApp.Companion.context, ReaderServiceAccessor::class.java)
                .getReaderService()

        @JvmStatic
        fun getInstance(): ReaderPaint = instance
        const val NO_VALUE = -1
        const val LOG_TAG: String = "ReaderPaint"
        const val PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG
        const val DEFAULT_FOOTER_HEIGHT: Float = 50f
    }

    // Accessors in the form the callers use.
    fun getLineHeight(): Int = lineHeight

    fun getLineSpacing(): Float = lineSpacing

    fun getPaddingRect(): Rect = paddingRect

    fun getTextHeight(): Float = textHeight

    fun getTextPaint(): Paint = textPaint

    fun getViewHeight(): Float = viewHeight

    fun getViewWidth(): Float = viewWidth
}
