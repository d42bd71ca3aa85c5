package app.bookcopy

/**
 * The reader's ad settings: whether ads show in the reader at all, the bottom banner, the ad pages
 * between pages and how often they come. A member without ads turns them all off (setAdFree).
 */
object ReaderAdConfig {

    /** Pages read between two ad pages. */
    private const val INSERT_INTERVAL = 5

    /** Reading experiment group; levels above 2 keep ad pages that would fall past a chapter's end. */
    private const val EXPERIMENT_LEVEL = 1

    @Volatile
    private var adFree = false

    @JvmStatic
    fun setAdFree(free: Boolean) {
        adFree = free
    }

    @JvmStatic
    fun isAdEnabled(): Boolean = !adFree

    @JvmStatic
    fun isActive(): Boolean = isAdEnabled()

    @JvmStatic
    fun isAdAvailable(): Boolean = isAdEnabled()

    /** With bottomBanner, whether the reader keeps room for the bottom banner. */
    @JvmStatic
    @JvmOverloads
    fun isEnabled(bottomBanner: Boolean = false): Boolean = isAdEnabled() && (!bottomBanner || isBottomAdvertEnabled())

    @JvmStatic
    fun isBookCopyEnabled(bottomBanner: Boolean): Boolean = isEnabled(bottomBanner)

    @JvmStatic
    fun isBottomAdvertEnabled(): Boolean = isAdEnabled()

    @JvmStatic
    fun isInsertAdvertEnabled(): Boolean = isAdEnabled()

    @JvmStatic
    fun isBannerBeforeAdEnabled(): Boolean = isBottomAdvertEnabled()

    @JvmStatic
    fun isInsertBeforeAdEnabled(): Boolean = isInsertAdvertEnabled()

    @JvmStatic
    fun isCloseButtonEnabled(): Boolean = true

    /** The native ad drawn over the page while pages are turned sideways. */
    @JvmStatic
    fun isOverlayEnabled(): Boolean = isInsertAdvertEnabled()

    @JvmStatic
    fun getInsertAdvertInterval(): Int = INSERT_INTERVAL

    @JvmStatic
    fun getAdInterval(): Int = INSERT_INTERVAL

    @JvmStatic
    fun getExperimentLevel(): Int = EXPERIMENT_LEVEL

    @get:JvmName("isActiveProperty")
    val isActive: Boolean
        get() = isActive()
}
