/*
 * Sizes and colours a price label once its TextView has a measured width. The text is split around
 * the price at pricePosition: the price gets a large size and a colour, and the text before and
 * after it gets a small size. Both sizes start from dp values picked by card index and keep their
 * ratio. If the combined measured width exceeds the view's inner width, a binary search shrinks
 * both by one common factor, never below half. On zero width or any exception the raw text is
 * shown unstyled.
 */
package com.brirevik.android.app.ui.page.shorts.widget.dialog

import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.ViewTreeObserver
import android.widget.TextView

class PriceTextLayoutListener(
    private val priceTv: TextView,
    private val rawText: String,
    private val index: Int,
    private val base: ShortMemberDialog,
    private val pricePosition: Int,
    private val displayPrice: String
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so the sizing runs only once per registration; setting the text later
        // causes new layout passes that would otherwise run it again.
        priceTv.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val availableWidth =
            priceTv.width - priceTv.paddingLeft - priceTv.paddingRight
        try {
            // Width is zero or negative before the view has been measured or when padding fills
            // it, so the plain text is shown instead of computed sizes.
            if (availableWidth <= 0) {
                priceTv.text = rawText
                return
            }

            // 默认字号（dp）转成 px
            val defaultPriceSizeSp = if (index == 0) 22f else 18f
            var priceSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                defaultPriceSizeSp,
                base.context.resources.displayMetrics
            )
            val defaultSuffixSizeSp = if (index == 0) 12f else 10f
            var suffixSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                defaultSuffixSizeSp,
                base.context.resources.displayMetrics
            )
            // Kept so the scaled price size can be rebuilt from the scaled small size; for index 0
            // it is 22/12, about 1.83.
            val defaultSizeRatio = priceSizePx / suffixSizePx  // 大字与小字的比例

            val textPaint = Paint(priceTv.paint)
            val prefixText = rawText.substring(0, pricePosition)
            val suffixText = rawText.substring(pricePosition + displayPrice.length)
            // Prefix and suffix are joined so both small-size runs are measured in one call.
            val totalSuffixLength = prefixText + suffixText

            var scale = 1.0f
            
            // 1. 计算默认尺寸下的宽度
            val defaultSuffixWidth = if (totalSuffixLength.isNotEmpty()) {
                textPaint.textSize = suffixSizePx
                textPaint.measureText(totalSuffixLength)
            } else 0f
            
            textPaint.textSize = priceSizePx
            val defaultPriceWidth = textPaint.measureText(displayPrice)
            val defaultTotalWidth = defaultSuffixWidth + defaultPriceWidth

            // 2. 如果宽度超过可用宽度，计算等比例缩放因子
            if (defaultTotalWidth > availableWidth) {
                // 二分查找合适的缩放因子
                var minScale = 0.5f
                var maxScale = 1f
                val precision = 0.01f
                
                // The interval starts at width 0.5 and halves each pass until it is 0.01 or
                // narrower, which takes six passes. minScale only moves to a scale whose measured
                // width fits, so the result is the largest fitting scale tested, or 0.5 if none
                // fit.
                while (maxScale - minScale > precision) {
                    val testScale = (minScale + maxScale) / 2f
                    val testSuffixSize = suffixSizePx * testScale
                    // The price size is derived from the small size times the ratio, which equals
                    // the default price size times testScale.
                    val testPriceSize = testSuffixSize * defaultSizeRatio
                    
                    // 计算缩放后的宽度
                    val testSuffixWidth = if (totalSuffixLength.isNotEmpty()) {
                        textPaint.textSize = testSuffixSize
                        textPaint.measureText(totalSuffixLength)
                    } else 0f
                    
                    textPaint.textSize = testPriceSize
                    val testPriceWidth = textPaint.measureText(displayPrice)
                    val testTotalWidth = testSuffixWidth + testPriceWidth
                    
                    if (testTotalWidth <= availableWidth) {
                        minScale = testScale
                    } else {
                        maxScale = testScale
                    }
                }
                
                scale = minScale
            }

            // Both sizes shrink together. At scale 0.8 for index 0 on density 3, the small size
            // becomes 36 × 0.8 = 28.8px and the price becomes 28.8 × 22/12 = 52.8px.
            if (scale < 1f) {
                suffixSizePx *= scale
                priceSizePx = suffixSizePx * defaultSizeRatio
            }

            // 组装 Spannable，价格部分使用大字号和颜色
            val spannable = SpannableString(rawText)
            val priceEnd = pricePosition + displayPrice.length
            val priceColor =
                if (index == 0) "#795021" else "#111111"
            // Span sizes are truncated to whole pixels. The first card and the other cards get
            // different price colours.
            spannable.setSpan(
                AbsoluteSizeSpan(priceSizePx.toInt()),
                pricePosition,
                priceEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor(priceColor)),
                pricePosition,
                priceEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            if (prefixText.isNotEmpty()) {
                spannable.setSpan(
                    AbsoluteSizeSpan(suffixSizePx.toInt()),
                    0,
                    pricePosition,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            if (suffixText.isNotEmpty()) {
                spannable.setSpan(
                    AbsoluteSizeSpan(suffixSizePx.toInt()),
                    priceEnd,
                    rawText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // 文案过长时按比例缩小字号以完整显示
            priceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, suffixSizePx)
            priceTv.text = spannable
        } catch (e: Exception) {
            // 出错时使用普通文本方式
            try {
                priceTv.text = rawText
            } catch (ex: Exception) {
                // 忽略最终错误
            }
        }
    }

}
