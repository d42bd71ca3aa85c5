/*
 * Suppresses repeat book exposure reports for each screen, so a callback runs only the first time
 * its key is seen. Each put method checks the matching in-memory record. When the key is new, it
 * records the key and then invokes exportCall synchronously on the calling thread; otherwise it
 * does nothing. Store, search-label and rank records map a nullable node to that node's own key
 * list, so the same key counts once per node. A clear method resets its record, after which the
 * same keys report again. Nothing is persisted, so every record starts empty in a new process.
 */
package com.brirevik.android.app.component.behavior

object BookExposureManager {
    /**
     * Keys already reported for shelf items; clearShelfExposure empties this together with
     * shelfBookViewExposure.
     */
    private val shelfBookExposure = mutableListOf<String>()
    private val shelfBookViewExposure = mutableListOf<String>()
    private val searchBookExposure = mutableListOf<String>()
    private val nodeMoreBookExposure = mutableListOf<String>()
    private val sceneBookExposure = mutableListOf<String>()
    /**
     * Per-node key lists; a null node is accepted as a map key and gets its own list.
     */
    private val storeBookExposure = mutableMapOf<String?, MutableList<String>>()
    private val searchLabelBookExposure = mutableMapOf<String?, MutableList<String>>()
    private val bookDetailRecommend = mutableListOf<String>()
    private val genreBookExposure = mutableListOf<String>()
    private val rankBookExposure = mutableMapOf<String?, MutableList<String>>()
    private val chapterEndExposure = mutableListOf<String>()
    private val recommendExposure = mutableListOf<String>()
    private val bookCommentExposure = mutableListOf<String>()
    private val chapterCommentExposure = mutableListOf<String>()
    private val downloadManageExposure = mutableListOf<String>()
    private val splashRecommendExposure = mutableListOf<String>()

    /**
     * Example: ("A", "b1") creates A's list and calls exportCall; repeating it does nothing, while
     * ("B", "b1") calls exportCall again because B has a separate list.
     */
    @JvmStatic
    fun putStoreExposure(storeNode: String?, key: String, exportCall: () -> Unit) {
        // A missing node is created already holding the key, so the first key of every node always
        // reports.
        if (storeBookExposure.containsKey(storeNode)) {
            storeBookExposure[storeNode]?.apply {
                if (contains(key).not()) {
                    add(key)
                    // The key is added before the callback runs, so it stays recorded even if
                    // exportCall throws.
                    exportCall.invoke()
                }
            }
        } else {
            storeBookExposure[storeNode] = mutableListOf<String>().apply {
                add(key)
            }
            exportCall.invoke()
        }
    }

    /**
     * Drops only this node's list so its keys report again; other nodes keep their history.
     */
    @JvmStatic
    fun clearStoreNodeExposure(node: String) {
        if (storeBookExposure.containsKey(node)) {
            storeBookExposure.remove(node)
        }
    }

    /**
     * Same first-seen rule as putStoreExposure, scoped to each search label node.
     */
    @JvmStatic
    fun putSearchLabelExposure(
        searchLabelNode: String?,
        key: String,
        exportCall: () -> Unit
    ) {
        if (searchLabelBookExposure.containsKey(searchLabelNode)) {
            searchLabelBookExposure[searchLabelNode]?.apply {
                if (contains(key).not()) {
                    add(key)
                    exportCall.invoke()
                }
            }
        } else {
            searchLabelBookExposure[searchLabelNode] = mutableListOf<String>().apply {
                add(key)
            }
            exportCall.invoke()
        }
    }

    /**
     * The only reset for searchLabelBookExposure, and it removes one node at a time.
     */
    @JvmStatic
    fun clearSearchLabelExposure(node: String) {
        if (searchLabelBookExposure.containsKey(node)) {
            searchLabelBookExposure.remove(node)
        }
    }

    /**
     * Reports a key at most once until clearSearchExposure; duplicates are found by a linear
     * contains on the list.
     */
    @JvmStatic
    fun putSearchExposure(key: String, exportCall: () -> Unit) {
        if (searchBookExposure.contains(key).not()) {
            searchBookExposure.add(key)
            exportCall.invoke()
        }
    }

    @JvmStatic
    fun clearSearchExposure() {
        searchBookExposure.clear()
    }

    @JvmStatic
    fun putNodeMoreExposure(key: String, exportCall: () -> Unit) {
        if (nodeMoreBookExposure.contains(key).not()) {
            nodeMoreBookExposure.add(key)
            exportCall.invoke()
        }
    }

    @JvmStatic
    fun clearNodeMoreExposure() {
        nodeMoreBookExposure.clear()
    }

    @JvmStatic
    fun putShelfExposure(key: String, exportCall: () -> Unit) {
        if (shelfBookExposure.contains(key).not()) {
            shelfBookExposure.add(key)
            exportCall.invoke()
        }
    }

    /**
     * Resets both shelf records, so shelf item and shelf view exposures both report again.
     */
    @JvmStatic
    fun clearShelfExposure() {
        shelfBookExposure.clear()
        shelfBookViewExposure.clear()
    }

    /**
     * Kept apart from shelfBookExposure, so one key can report once as an item and once as a view.
     */
    @JvmStatic
    fun putShelfViewExposure(key: String, exportCall: () -> Unit) {
        if (shelfBookViewExposure.contains(key).not()) {
            shelfBookViewExposure.add(key)
            exportCall.invoke()
        }
    }

    @JvmStatic
    fun putSceneBookExposure(key: String, exportCall: () -> Unit) {
        if (sceneBookExposure.contains(key).not()) {
            sceneBookExposure.add(key)
            exportCall.invoke()
        }
    }

    @JvmStatic
    fun clearSceneBookExposure() {
        sceneBookExposure.clear()
    }

    @JvmStatic
    fun putDetailBookExposure(key: String, exportCall: () -> Unit) {
        if (bookDetailRecommend.contains(key).not()) {
            bookDetailRecommend.add(key)
            exportCall.invoke()
        }
    }

    @JvmStatic
    fun clearDetailExposure() {
        bookDetailRecommend.clear()
    }

    @JvmStatic
    fun putGenreBookExposure(key: String, exportCall: () -> Unit) {
        if (genreBookExposure.contains(key).not()) {
            genreBookExposure.add(key)
            exportCall.invoke()
        }
    }

    @JvmStatic
    fun clearGenreExposure() {
        genreBookExposure.clear()
    }

    /**
     * Per-node like putStoreExposure, but its reset, clearRankExposure, empties every node at
     * once.
     */
    @JvmStatic
    fun putRankExposure(rankNode: String?, key: String, exportCall: () -> Unit) {
        if (rankBookExposure.containsKey(rankNode)) {
            rankBookExposure[rankNode]?.apply {
                if (contains(key).not()) {
                    add(key)
                    exportCall.invoke()
                }
            }
        } else {
            rankBookExposure[rankNode] = mutableListOf<String>().apply {
                add(key)
            }
            exportCall.invoke()
        }
    }

    /**
     * Removes all rank node lists, including any null node entry.
     */
    @JvmStatic
    fun clearRankExposure() {
        rankBookExposure.clear()
    }

    @JvmStatic
    fun putChapterEndExposure(key: String, exportCall: () -> Unit) {
        if (chapterEndExposure.contains(key).not()) {
            chapterEndExposure.add(key)
            exportCall.invoke()
        }
    }

    @JvmStatic
    fun clearChapterEndExposure() {
        chapterEndExposure.clear()
    }

    /**
     * Records into recommendExposure, which only clearRecommendExposure resets.
     */
    @JvmStatic
    fun putRecommendEndExposure(key: String, exportCall: () -> Unit) {
        if (recommendExposure.contains(key).not()) {
            recommendExposure.add(key)
            exportCall.invoke()
        }
    }

    @JvmStatic
    fun clearRecommendExposure() {
        recommendExposure.clear()
    }

    @JvmStatic
    fun putBookCommentExposure(key: String, exportCall: () -> Unit) {
        if (bookCommentExposure.contains(key).not()) {
            bookCommentExposure.add(key)
            exportCall.invoke()
        }
    }

    @JvmStatic
    fun clearBookCommentExposure() {
        bookCommentExposure.clear()
    }

    @JvmStatic
    fun putChapterCommentExposure(key: String, exportCall: () -> Unit) {
        if (chapterCommentExposure.contains(key).not()) {
            chapterCommentExposure.add(key)
            exportCall.invoke()
        }
    }

    @JvmStatic
    fun clearChapterCommentExposure() {
        chapterCommentExposure.clear()
    }

    /**
     * The same key reports again only after clearDownloadManageExposure.
     */
    @JvmStatic
    fun putDownloadManageExposure(key: String, exportCall: () -> Unit) {
        if (downloadManageExposure.contains(key).not()) {
            downloadManageExposure.add(key)
            exportCall.invoke()
        }
    }

    @JvmStatic
    fun clearDownloadManageExposure() {
        downloadManageExposure.clear()
    }

    /**
     * Splash keys report once until clearSplashRecommendExposure empties the list.
     */
    @JvmStatic
    fun putSplashRecommendExposure(key: String, exportCall: () -> Unit) {
        if (splashRecommendExposure.contains(key).not()) {
            splashRecommendExposure.add(key)
            exportCall.invoke()
        }
    }

    @JvmStatic
    fun clearSplashRecommendExposure() {
        splashRecommendExposure.clear()
    }
}
