/*
 * Holds the mutable placement state for one ad page in the reader: page and chapter positions,
 * strategy and insertion types, a counter and boundary flags. Identity rests on id alone, so
 * equals and hashCode ignore every mutable field. Most numeric fields start at -1 until callers
 * fill them in. The is-prefixed properties read and write the plain Boolean fields under a second
 * name.
 */
package app.ads

data class AdPageParams(val id: Int) {
    var pageIndex = -1
    var pageNumber = -1
    var startPageNumber = -1
    var endPageNumber = -1
    var chapterNumber = -1
    var pageSize = -1
    var pageInterval = -1
    var flipNext = true
    var type = -1
    var strategyType = -1
    var count = 0

    var insertType: Int = 1

    var replaceSceneAd: Boolean = false

    var isAdPage: Boolean = false

    var cacheResult: Boolean = false

    var splitAd: Boolean = false

    var nextType: Int = 0

    companion object {
        const val STATE_NONE: Int = 0
        const val STATE_LOADING: Int = 1
        const val STATE_LOADED: Int = 2
        const val STATE_DEFAULT: Int = 1
        const val STATE_ERROR: Int = 2
        const val STATE_DONE: Int = 3
    }

    /**
     * toString prints count under the label adStatus.
     */
    fun incrementCount() { count++ }
    fun resetCount() { count = 0 }

    /**
     * Both fields start at -1, so a fresh instance reports true until one of them is set;
     * pageNumber 5 with pageSize 5 is also true.
     */
    fun isLastPage(): Boolean = pageNumber == pageSize

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdPageParams) return false
        return id == other.id
    }

    /**
     * Matches equals: the hash is the id alone, so changing page fields never moves an instance
     * within a HashMap or HashSet.
     */
    override fun hashCode(): Int = id

    var recycled = false
    var outOfBounds = false
    var forwardOutOfBounds = false

    override fun toString(): String {
        return "ADPageParams(id=$id, pageIndex=$pageIndex, pageNumber=$pageNumber," +
               " startPageNumber=$startPageNumber, endPageNumber=$endPageNumber," +
               " chapterNumber=$chapterNumber, pageSize=$pageSize, pageInterval=$pageInterval," +
               " flipNext=$flipNext, type=$type, strategyType=$strategyType, adStatus=$count," +
               " insertType=$insertType, replaceSceneAd=$replaceSceneAd, isAdPage=$isAdPage," +
               " cacheResult=$cacheResult, splitAd=$splitAd, nextType=$nextType," +
               " isOutOfBounds=$outOfBounds, isForwardOutOfBounds=$forwardOutOfBounds)"
    }

    // Accessors in the form the callers use.
    @set:JvmName("isCacheResultAlias")
    var isCacheResult: Boolean
        get() = cacheResult
        set(value) {
            // The setter is renamed for the JVM because its default name, setCacheResult, would
            // clash with the setter generated for cacheResult; the other aliases below follow the
            // same pattern.
            cacheResult = value
        }

    @set:JvmName("isFlipNextAlias")
    var isFlipNext: Boolean
        get() = flipNext
        set(value) {
            flipNext = value
        }

    @set:JvmName("isForwardOutOfBoundsAlias")
    var isForwardOutOfBounds: Boolean
        get() = forwardOutOfBounds
        set(value) {
            forwardOutOfBounds = value
        }

    @set:JvmName("isOutOfBoundsAlias")
    var isOutOfBounds: Boolean
        get() = outOfBounds
        set(value) {
            outOfBounds = value
        }

    /** Where in its chapter the ad page was placed (the chapter buffer's first line then). */
    var crtCNumber: Int = -1
}
