/*
 * Builds ShortLoadParams requests for loading short pages and reports neighbouring page numbers.
 * The book id, flip type and chapterNumber3 all come from the injected ShortManager. Both create
 * methods pass through buildRequest, which fills unset defaults from the manager and clamps the
 * start page.
 */
package app.shorts.helper

import app.reader.chapter.ShortLoadParams
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 导航辅助类，构建页面加载请求并计算页面索引
 */
@Singleton
class ShortNavigationHelper @Inject constructor(
    private val manager: ShortManager
) {
    /**
     * 创建默认的页面加载请求
     */
    fun createDefaultRequest(startPage: Int): ShortLoadParams {
        // maxPages is Int.MAX_VALUE here, and bookId falls back to the manager's bookSkuId because
        // buildRequest's default is empty.
        return buildRequest(
            startPage = startPage,
            maxPages = Int.MAX_VALUE,
            chapterIndex = manager.getFlipType(startPage)
        )
    }

    /**
     * 创建自定义参数的页面加载请求
     */
    fun createRequest(
        startPage: Int,
        isFavorite: Boolean = false
    ): ShortLoadParams {
        // isFavorite is forwarded as isFavorite, while firstLoad keeps its
        // default false.
        return buildRequest(
            startPage = startPage,
            bookSkuId = manager.bookSkuId,
            maxPages = 0,
            chapterIndex = manager.getFlipType(startPage),
            isFavorite = isFavorite
        )
    }

    /**
     * 构建页面加载请求
     */
    fun buildRequest(
        startPage: Int = 1,
        refreshing: Boolean = false,
        isFavorite: Boolean = false,
        bookSkuId: String = "",
        maxPages: Int = -1,
        chapterIndex: Int = -1,
        isFirstLine: Boolean = false,
        contentHeight: Float = -1F,
        fromPart: Int = -1
    ): ShortLoadParams {
        return ShortLoadParams().apply {
            // An empty bookSkuId, which is the default, means the manager's current id is used.
            this.bookId = if (bookSkuId.isEmpty()) manager.bookSkuId else bookSkuId
            // Start pages below 1 become 1; e.g. 0 or -5 gives 1.
            this.startPage = startPage.coerceAtLeast(1)
            this.maxPages = maxPages
            this.progress = contentHeight
            // A negative chapterIndex (default -1) is replaced by the manager's flip type for the
            // startPage as passed, not the clamped value; e.g. 0 looks up getFlipType(0) while
            // startPage is stored as 1.
            this.chapterIndex = if (chapterIndex < 0) manager.getFlipType(startPage) else chapterIndex
            this.isRefreshing = refreshing
            this.isFavorite = isFavorite
            this.isFirstLoad = isFirstLine
            // sortType receives fromPart, and progress receives contentHeight; both default to -1.
            this.sortType = fromPart
        }
    }

    /**
     * 获取下一个页面索引
     */
    fun getNextIndex(): Int {
        // No upper bound is checked; the result is always chapterNumber3 plus one.
        return manager.chapterNumber3 + 1
    }

    /**
     * 获取上一个页面索引
     */
    fun getPreviousIndex(): Int? {
        // Returns null when chapterNumber3 is 1 or lower, the same condition hasPreviousPage
        // tests; e.g. 3 gives 2.
        return if (manager.chapterNumber3 > 1) {
            manager.chapterNumber3 - 1
        } else null
    }

    /**
     * 检查是否有上一页
     */
    fun hasPreviousPage(): Boolean {
        return manager.chapterNumber3 > 1
    }

    /**
     * 检查值是否大于0
     */
    fun isPositive(value: Int): Boolean = value > 0

    /**
     * 获取大于等于1的值
     */
    fun coerceAtLeastOne(value: Int): Int = value.coerceAtLeast(1)
}
