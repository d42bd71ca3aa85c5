package coil.size

/**
 * A [SizeResolver] that resolves to a [Size] fixed at [size].
 */
class FixedSizeResolver(private val size: Size) : SizeResolver {

    override suspend fun size() = size

    /**
     * Two resolvers are equal exactly when their fixed sizes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is FixedSizeResolver && size == other.size
    }

    override fun hashCode() = size.hashCode()
}
