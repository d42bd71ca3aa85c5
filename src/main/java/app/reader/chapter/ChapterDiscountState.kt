/*
 * Mutable holder for a chapter's price and discount display state, with checks that decide whether
 * a discount applies. hasDiscountToShow reads chapterPriceInfo and hands the time-window test to
 * isDiscountActive, while hasDiscount reads discountPriceInfo instead.
 */
package app.reader.chapter

import com.brirevik.android.app.common.util.MathUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterPriceResponseBean

/**
 * 章节定价和折扣状态
 */
class ChapterDiscountState {
    var isPriceLoading: Boolean = false
    var isDiscountShown: Boolean = false
    var isPurchasing: Boolean = false
    var isBought: Boolean = false
    var chapterPriceInfo: ChapterPriceResponseBean? = null
    var discountPriceInfo: ChapterPriceResponseBean? = null
    var priceText: String = ""
    var discountText: String = ""
    var currentIndex: Int = 1
    var selectedIndex: Int = -1

    /**
     * 检查是否有折扣价
     */
    fun hasDiscount(isCouponDiscount: Boolean = false): Boolean {
        // Coupon mode needs a discount price strictly between zero and the listed price, with
        // missing prices counted as 0.0. For example, price 10.0 with discount 8.0 passes, but a
        // discount of 0.0 or 12.0 fails.
        return if (isCouponDiscount) {
            discountPriceInfo?.discount != null &&
                    (discountPriceInfo?.price ?: 0.0) > (discountPriceInfo?.discount?.price ?: 0.0) &&
                    (discountPriceInfo?.discount?.price ?: 0.0) > 0
        } else {
            discountPriceInfo?.discount != null &&
                    !discountPriceInfo?.discount?.title.isNullOrEmpty()
        }
    }

    /**
     * 检查折扣是否有效（在有效期内）
     */
    fun isDiscountActive(discount: ChapterPriceResponseBean.Discount?): Boolean {
        // Both bounds are inclusive and are compared as parsed longs against
        // AppUtils2.currentTimeMillis. A missing bound, or any error thrown while parsing, gives
        // false.
        return try {
            if (discount != null) {
                val currentTime = AppUtils2.currentTimeMillis()
                val startTime = discount.startAt
                val endTime = discount.endAt
                if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
                    MathUtils.parseLongValue(startTime) <= currentTime &&
                            MathUtils.parseLongValue(endTime) >= currentTime
                } else {
                    false
                }
            } else {
                false
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    /**
     * 是否应显示折扣
     */
    fun hasDiscountToShow(): Boolean {
        val info = chapterPriceInfo ?: return false
        // A discount with an empty title is not shown, even when its time window is active.
        return (info.discount != null &&
                !info.discount?.title.isNullOrEmpty()) &&
                isDiscountActive(info.discount)
    }
}
