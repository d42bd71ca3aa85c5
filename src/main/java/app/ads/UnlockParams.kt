/*
 * Carries the state of one chapter's unlock in the reader: lock type, chapter identity, purchase
 * state, what the unlock button shows, and the outcome of an unlock request. getResult prefers the
 * request's UnlockStatus code and falls back to the chapter's purchase state while no answer has
 * arrived. The JvmName annotations give Java callers accessors under distinct names, so the
 * is-prefixed aliases and explicit get and set methods do not clash with the generated ones.
 */
package app.ads

import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp

class UnlockParams {

    /**
     * The getter is renamed because getLockType below would clash with the generated one;
     * chapterNumber, with its setter too, and unlockState are renamed for the same reason.
     */
    @get:JvmName("lockTypeValue")
    var lockType: Int = 0

    @get:JvmName("chapterNumberValue") @set:JvmName("chapterNumberValue")
    var chapterNumber: Int = 1

    var chapterId: String = ""

    /**
     * 是否是已经缓存的章节
     */
    var isCacheChapter = false

    /**
     * 章节解锁状态
     */
    var purchaseState: ChapterPurchaseState = ChapterPurchaseState()

    var needNotify: Boolean = true

    /**
     * 解锁状态
     */
    @get:JvmName("unlockStateValue")
    var unlockState: Int = STATE_101

    /// 显示的模式
    var displayMode: Int = 1

    /// 章节价格
    var price: Double = 0.0

    /// 是否购买
    var purchased: Boolean = false

    /// 是否自动解锁
    var autoUnlock: Boolean = false

    /// 显示 title
    var title: String = ""

    ///'解锁' 按钮 是否可点击
    var enabled: Boolean = true

    var prefixText: String = ""

    var suffixText: String = ""

    var loading: Boolean = false

    // 是否加锁
    var locked: Boolean = false

    // 下一章节
    var nextChapterNumber: Int = -1

    // 是否可见
    var visible: Boolean = true

    /**
     * Each check compares lockType to one companion constant, so a value outside 0 to 2 makes all
     * three false.
     */
    val isSubscribeLock: Boolean get() = lockType == LOCK_TYPE_SUBSCRIBE

    val isFreeLock: Boolean get() = lockType == LOCK_TYPE_FREE

    val isCoinLock: Boolean get() = lockType == LOCK_TYPE_COIN

    /**
     * Fills both texts from the current activity's strings only when both are empty, so custom
     * text in either one is kept. The fetched strings are stored, so later calls skip the lookup.
     * Without an activity each becomes empty and the result is a single space.
     */
    fun getDisplayTitle(): String {
        if (this.prefixText.isEmpty() && this.suffixText.isEmpty()) {
            val context = MyApp.getInstance().getCurrentActivity()
            this.prefixText = context?.getString(R.string.this_) ?: ""
            val context2 = MyApp.getInstance().getCurrentActivity()
            this.suffixText = context2?.getString(R.string.chapter) ?: ""
        }
        return "$prefixText $suffixText"
    }

    /**
     * Prints only the lock, chapter and notify fields.
     */
    override fun toString(): String {
        return "UnlockParams(lockType=$lockType," +
               " chapterNumber=$chapterNumber," +
               " chapterId='$chapterId'," +
               " isCacheChapter=$isCacheChapter," +
               " purchaseState=$purchaseState," +
               " needNotify=$needNotify)"
    }

    companion object {

        const val LOCK_TYPE_FREE: Int = 0

        const val LOCK_TYPE_COIN: Int = 1

        const val LOCK_TYPE_SUBSCRIBE: Int = 2

        const val STATE_101: Int = 101
        const val STATE_103: Int = 103
        const val STATE_104: Int = 104
        const val STATE_105: Int = 105
        const val STATE_106: Int = 106
        const val STATE_107: Int = 107
        const val STATE_108: Int = 108
    }

    // Accessors in the form the callers use.
    fun getChapterNumber(): Int = chapterNumber

    fun getLockType(): Int = lockType

    fun getUnlockState(): Int = unlockState

    @set:JvmName("isAutoUnlockAlias")
    var isAutoUnlock: Boolean
        get() = autoUnlock
        set(value) {
            autoUnlock = value
        }

    @set:JvmName("isEnabledAlias")
    var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    @set:JvmName("isLoadingAlias")
    var isLoading: Boolean
        get() = loading
        set(value) {
            loading = value
        }

    @set:JvmName("isLockedAlias")
    var isLocked: Boolean
        get() = locked
        set(value) {
            locked = value
        }

    @set:JvmName("isNeedNotifyAlias")
    var isNeedNotify: Boolean
        get() = needNotify
        set(value) {
            needNotify = value
        }

    @set:JvmName("isPurchasedAlias")
    var isPurchased: Boolean
        get() = purchased
        set(value) {
            purchased = value
        }

    @set:JvmName("isVisibleAlias")
    var isVisible: Boolean
        get() = visible
        set(value) {
            visible = value
        }

    /**
     * Pairs with getChapterNumber; the property's own setter is exposed to Java as
     * chapterNumberValue.
     */
    fun setChapterNumber(value: Int) {
        chapterNumber = value
    }

    // Members the reader's view model sets and reads around an unlock.
    /** The online price or discount differed from the one held. */
    var priceChanged: Boolean = false

    /** Where the unlock was asked from, sent with the request. */
    var unlockSource: String? = null

    /** The outcome of the unlock request: 1 unlocked, 2 failed, 0 not yet answered. */
    val unlockStatus: UnlockStatus = UnlockStatus()

    private var silentFlag = false
    private var forceFlag = false
    private var manualFlag = false
    private var sourceValue = 0

    fun setSilent(value: Boolean) {
        silentFlag = value
    }

    fun isSilent(): Boolean = silentFlag

    fun setForce(value: Boolean) {
        forceFlag = value
    }

    fun setManual(value: Boolean) {
        manualFlag = value
    }

    fun setSource(value: Int) {
        sourceValue = value
    }

    /**
     * True for a coin lock or an already purchased chapter, whatever the unlock state.
     */
    val isPaidUnlock: Boolean
        get() = isCoinLock || purchased

    val isCacheChapterFlag: Boolean
        get() = isCacheChapter

    /** The answer's code: the request's outcome once known, else the purchase state (e.g. 103). */
    fun getResult(): UnlockStatus =
        if (unlockStatus.getCode() != 0) unlockStatus else UnlockStatus().also { it.update(purchaseState.purchaseState) }

    /**
     * True for any nonzero code from getResult, so a request code of 2 or a purchase state such as
     * 103 both count.
     */
    fun isSuccess(): Boolean = getResult().getCode() != 0

    /** A failed unlock may be tried again unless it is still running. */
    fun canRetry(): Boolean = enabled && !loading

    /**
     * Wraps one mutable code; getResult builds a fresh instance from the purchase state instead of
     * writing into unlockStatus.
     */
    class UnlockStatus {
        private var code = 0

        fun update(value: Int) {
            code = value
        }

        fun getCode(): Int = code
    }
}
