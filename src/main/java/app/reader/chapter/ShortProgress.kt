/*
 * Holds a current index and a progress ratio, each -1 until set.
 */
package app.reader.chapter

class ShortProgress {
    companion object {
        const val NO_INDEX = -1
        const val NO_RATIO = -1f
    }

    var currentIndex = NO_INDEX
    var progressRatio = NO_RATIO
}
