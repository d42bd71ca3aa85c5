package app.bookcopy

/**
 * How a chapter's text is cut for ad pages: the number of segments a chapter is split into, an ad
 * page able to follow each segment but the last.
 */
object AdConfig {

    private const val SEGMENTS = 3

    @JvmStatic
    fun getSegmentCount(): Int = SEGMENTS
}
