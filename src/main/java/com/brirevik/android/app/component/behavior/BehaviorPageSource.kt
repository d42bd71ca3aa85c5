/*
 * Holds the page-source labels used in behavior trails, maps an activity class name to one of
 * those labels, and builds the map of sort parameters.
 */
package com.brirevik.android.app.component.behavior

import androidx.annotation.Keep

object BehaviorPageSource {

    //书城
    const val BOOKSTORE = "书城"
    const val BOOKSTORE_DETAIL = "+详情页"
    const val BOOKSTORE_MORE = "更多"
    //分类找书
    const val GENRES = "分类找书"

    //书架
    const val BOOKSHELF = "书架"
    const val BOOKSHELF_BOOK = "书架"
    const val BOOKSHELF_HISTORY = "历史阅读"

    //搜索页
    const val SEARCH = "搜索"
    const val SEARCH_HISTORY = "历史"
    const val SEARCH_LOCAL = "自主搜索"
    const val SEARCH_TAGS = "标签"
    const val SEARCH_BANNER = "轮播推荐"
    const val SEARCH_RECOMMEND = "搜索页推荐位"
    const val SEARCH_RESULT_RECOMMEND = "结果页推荐位"

    //详情页
    const val BOOK_DETAIL = "详情页"
    const val BOOK_DETAIL_RECOMMEND = "推荐位"

    //我的
    const val ME = "我的"

    //深链
    const val DEEPLINK = "深链"

    //阅读器
    const val READER = "阅读器"
    const val READER_EXIT = "返回推书"
    const val READER_CHAPTER_END = "章末推书"
    const val READER_CHAPTER_DIALOG = "切章弹窗"

    @Keep
    @JvmStatic
    fun getSourceByClassName(className: String): String {
        // Matching is a case-sensitive substring test, and the first branch that matches wins. For
        // example, "com.app.SearchActivity" gives SEARCH, and a name that matches no branch gives
        // an empty string.
        return when {
            className.contains("BookDetailActivity") -> BOOK_DETAIL
            containsAlias(className, "BookDetailActivity") -> BOOK_DETAIL
            containsAlias(className, "BookActivity") -> READER
            containsAlias(className, "SearchActivity") -> SEARCH
            containsAlias(className, "BookExitActivity") -> READER_EXIT
            containsAlias(className, "ChapterEndActivity") -> READER_CHAPTER_END
            containsAlias(className, "书架") -> BOOKSHELF
            containsAlias(className, "书城") -> BOOKSTORE
            containsAlias(className, "我的") -> ME
            else -> ""
        }
    }

    @Keep
    @JvmStatic
    fun getSortMap(index: Int, flag: Boolean = false): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            this["book_source_index"] = index
            this["is_more_page"] = flag
        }
    }

    @Keep
    @JvmStatic
    fun containsAlias(alias: String, className: String): Boolean {
        return alias.contains(className)
    }

}
