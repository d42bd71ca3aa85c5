package app.ads

/**
 * Defaults point at the first item with an offset of -1.
 */
data class ScrollParams(
    @get:JvmName("positionValue")
    val position: Int = 0,
    @get:JvmName("offsetValue")
    val offset: Int = -1
) {
    // Accessors in the form the callers use.
    fun getOffset(): Int = offset

    fun getPosition(): Int = position
}
