package app.ads

/**
 * Defaults point at the first item with an offset of -1.
 */
data class ScrollParams(
    val position: Int = 0,
    val offset: Int = -1
)
