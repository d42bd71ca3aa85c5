/*
 * Computes a square target size from the display of the given context, using the longer screen
 * side for both width and height, so a 1080 by 2400 display resolves to 2400 by 2400.
 */
package coil.size

import android.content.Context
import kotlin.math.max

/**
 * Calculates the size of the display [Context] is associated with.
 */
class DisplaySizeResolver(
    private val context: Context
) : SizeResolver {

    override suspend fun size(): Size {
        val displayMetrics = context.resources.displayMetrics
        val px = Dimension(max(displayMetrics.widthPixels, displayMetrics.heightPixels))
        return Size(px, px)
    }

    /**
     * Two resolvers are equal when they hold equal contexts, so instances built from the same
     * context compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is DisplaySizeResolver && context == other.context
    }

    override fun hashCode() = context.hashCode()
}
