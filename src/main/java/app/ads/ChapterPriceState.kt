/*
 * Holds the pricing and purchase-screen state for one chapter: the price response beans, display
 * text, balance and selection flags, plus integer state codes. Its checks decide whether a
 * discount applies. hasAvailableDiscount reads chapterPrice and hands the time window to
 * isDiscountInPeriod, while isDiscountValid reads discountPrice and compares prices or the title.
 * Every field is a plain mutable var, so callers set the beans before calling the checks.
 */
package app.ads

import com.brirevik.android.app.common.util.AppUtils
import com.brirevik.android.app.common.util.TextCheckUtils
import com.brirevik.android.app.data.model.ChapterPriceResponseBean

class ChapterPriceState {
    companion object {
        const val STATE_IDLE = 0
        const val STATE_LOADING = 1
        const val STATE_READY = 2
        const val STATE_ERROR = 3
        const val STATE_PURCHASED = 4
        const val STATE_LOCKED = 5
    }

    var chapterPrice: ChapterPriceResponseBean? = null
    var discountPrice: ChapterPriceResponseBean? = null
    var priceText: String = ""

    var balance: Int = 0

    var isUnlocked: Boolean = false
    var isDiscountShown: Boolean = false
    var isPurchasing: Boolean = false
    var isSelected: Boolean = false

    var title: String = ""

    var quantity: Int = 1

    var position: Int = -1

    /**
     * 判断当前时间是否在折扣的 startAt/endAt 范围内；两者都为 null 时视为长期有效，
     * 任一为空字符串或解析出错时视为无效
     */
    fun isDiscountInPeriod(discount: ChapterPriceResponseBean.Discount?): Boolean {
        return try {
            if (discount != null) {
                val startAt = discount.startAt
                val endAt = discount.endAt
                // When both bounds are null the window is open-ended and the method falls through
                // to true; a null discount object gives false.
                if (startAt != null || endAt != null) {
                    if (startAt != null && startAt.isEmpty() || endAt != null && endAt.isEmpty()) {
                        return false
                    }
                    val currentTime = AppUtils.getCurrentTimeMillis()
                    var isWithinPeriod = false
                    // Bounds are inclusive and compared against AppUtils.getCurrentTimeMillis, and
                    // with only one bound set the other side is unlimited. Example: startAt "100",
                    // endAt null and a current time of 150 give true, while endAt "120" alone
                    // gives false.
                    if (startAt != null && endAt != null) {
                        val startAtLong = TextCheckUtils.parseLongValue(startAt)
                        val endAtLong = TextCheckUtils.parseLongValue(endAt)
                        if (currentTime >= startAtLong && currentTime <= endAtLong) {
                            isWithinPeriod = true
                        }
                    } else if (startAt != null) {
                        if (currentTime >= TextCheckUtils.parseLongValue(startAt)) {
                            isWithinPeriod = true
                        }
                    } else if (endAt != null) {
                        if (currentTime <= TextCheckUtils.parseLongValue(endAt)) {
                            isWithinPeriod = true
                        }
                    }
                    return isWithinPeriod
                }
                true
            } else false
        } catch (e: kotlin.Throwable) {
            // Catching Throwable means any failure while reading the time or parsing the bounds
            // yields false instead of propagating.
            e.printStackTrace()
            false
        }
    }

    fun hasAvailableDiscount(): Boolean {
        // Only chapterPrice is consulted here. A missing discount, or one with a null or empty
        // title, returns false before the period check runs.
        val discount = chapterPrice?.getDiscount() ?: return false
        val discountTitle = discount.getTitle()
        if (discountTitle == null || discountTitle.isEmpty()) {
            return false
        }
        return isDiscountInPeriod(chapterPrice?.getDiscount())
    }

    /**
     * 判断 discountPrice 的折扣信息是否有效（必须存在折扣信息）：
     * @param  checkPeriod    true=要求原价大于折扣价，且折扣价格 > 0
     *                          false=要求折扣标题非空
     */
    fun isDiscountValid(checkPeriod: Boolean = false): Boolean {
        if (checkPeriod) {
            if (discountPrice?.getDiscount() == null) {
                return false
            }
            val price: Double = discountPrice?.getPrice() ?: 0.0
            val price1: Double = discountPrice?.getDiscount()?.getPrice() ?: 0.0
            // Example: a price of 10.0 with a discount price of 8.0 passes here and below. A
            // missing price reads as 0.0, which would need a discount price under 0.0 here and
            // above 0 below, so the result is false.
            if (!(price > price1)) {
                return false
            }
            val price2: Double = discountPrice?.getDiscount()?.getPrice() ?: 0.0
            return price2 > 0
        }
        if (discountPrice?.getDiscount() == null) {
            return false
        }
        val title = discountPrice?.getDiscount()?.getTitle()
        if (title == null || title.isEmpty()) {
            return false
        }
        return true
    }
}
