/*
 * Mutable paging state: three page indexes defaulting to -1, counters, a visibility flag and a
 * buffer size of 5.
 */
package advert.model

data class AdvertMomentModel(
    var prePageIndex: Int = -1,
    var curPageIndex: Int = -1,
    var nextPageIndex: Int = -1
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString use only the three constructor
     * indexes.
     */
    var totalPages: Int = 0
    var shownCount: Int = 0
    var bufferSize: Int = 5
    var visible: Boolean = false
    var clickCount: Int = 0
}
