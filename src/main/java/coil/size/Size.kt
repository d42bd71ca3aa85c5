package coil.size

/**
 * A resolved size of the target image.
 *
 * @see SizeResolver
 */
data class Size(
    val width: Dimension,
    val height: Dimension
) {

    /**
     * ORIGINAL leaves both dimensions undefined; isOriginal tests equality against this value.
     */
    companion object {
        @JvmField
        val ORIGINAL = Size(Dimension.Undefined, Dimension.Undefined)
    }
}
