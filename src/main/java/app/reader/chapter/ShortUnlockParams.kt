/*
 * Holds the lock and purchase state of one chapter for the unlock flow. lockType selects free,
 * paid or ad lock through the three is-checks, and lockState holds one of the STATE_ codes,
 * starting at 101. reason, bookSkuId and chapterIndex read and write lockState, bookId and
 * chapterNumber, so either name changes the same value. getChapterLabel fills its label text
 * lazily from the current activity's strings.
 */
package app.reader.chapter

import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp

class ShortUnlockParams {
    val isPaid: Boolean
        get() = lockType == LOCK_PAID
    val isAdLocked: Boolean
        get() = lockType == LOCK_ADS
    val isFreeLock: Boolean
        get() = lockType == LOCK_FREE

    companion object {
        /**
         * 锁定类型常量 - 免费
         */
        const val LOCK_FREE = 0

        /**
         * 锁定类型常量 - 付费
         */
        const val LOCK_PAID = 1

        /**
         * 锁定类型常量 - 广告
         */
        const val LOCK_ADS = 2

        const val STATE_101 = 101

        const val STATE_103 = 103

        const val STATE_104 = 104

        const val STATE_105 = 105

        const val STATE_106 = 106

        const val STATE_107 = 107

        const val STATE_108 = 108
    }

    /**
     * 书籍ID
     */
    var bookId : String = ""

    /**
     * 章节编号
     */
    @get:JvmName("chapterNumberValue")
    var chapterNumber = 1

    /**
     * 章节ID
     */
    var chapterId: String = ""

    /**
     * 是否为缓存章节
     */
    var isCacheChapter = false

    var isEnabled = true

    var isAdUnlocked = false

    var isCacheEnabled = true

    var isSubscribed : Boolean = false
    /**
     * 是否需要通知
     */
    var isNeedNotify : Boolean = true

    var isTipVisible: Boolean = true

    /**
     * 是否已下载缓存
     */
    var isDownloaded = false

    /**
     * 是否已购买
     */
    var isPurchased = false

    /**
     * 是否已预加载
     */
    var isPreloaded = false

    /**
     * 是否已解锁
     */
    var isReadable = false

    /**
     * Defaults to LOCK_FREE, so isFreeLock is true until another type is set. A value other than
     * 0, 1 or 2 makes all three checks false.
     */
    var lockType = 0

    var price = 0.0

    var chapterTitle: String = ""

    var chapterPrefix: String = ""

    var chapterSuffix: String = ""

    /**
     * 章节解锁状态
     */
    var lockState = STATE_101

    /**
     * 章节是否可解锁
     */
    var isUnlockable = false

    /**
     * 购买追踪对象
     */
    var purchaseState = ChapterPurchaseState()

    var unlockStep = 1

    var pageIndex = -1

    /**
     *  显示控制位
     */
    var isShown = true

    /**
     * Lists only some fields. bookId, price and most of the flags are left out.
     */
    override fun toString(): String {
        return "UnlockParams(" +
                "lockType=" + lockType +
                ", chapterNumber=" + chapterNumber +
                ", chapterId='" + chapterId + '\'' +
                ", isCacheChapter=" + isCacheChapter +
                ", purchaseState=" + purchaseState +
                ", needNotify=" + isNeedNotify +
                ')'
    }

    fun getChapterLabel(): String {
        // This branch runs only while both parts are empty, and it stores the fetched strings so
        // later calls reuse them. With no current activity, both stay empty, the next call tries
        // again, and the result is a single space.
        if(chapterPrefix.isEmpty() && chapterSuffix.isEmpty()) {
            chapterPrefix = MyApp.instance.currentActivity?.getString(R.string.this_)?:""
            chapterSuffix = MyApp.instance.currentActivity?.getString(R.string.chapter)?:""
        }
        return "$chapterPrefix $chapterSuffix"
    }

    // Accessors in the form the callers use.
    fun getChapterNumber(): Int = chapterNumber

    // Short reader: the scene command (lockState), the book sku (bookId) and the chapter under
    // the names its screen uses.
    var reason: Int
        get() = lockState
        set(value) {
            // Writing reason changes lockState itself, so the two can never differ.
            lockState = value
        }
    var bookSkuId: String
        get() = bookId
        set(value) {
            bookId = value
        }
    var chapterIndex: Int
        get() = chapterNumber
        set(value) {
            chapterNumber = value
        }
}
