/*
 * Holds a view and a padding flag, and treats two resolvers as equal only when both the view and
 * the flag match.
 */
package coil.size

import android.view.View

/**
 * Resolves the size of a [View].
 */
class RealViewSizeResolver<T : View>(
    override val view: T,
    override val subtractPadding: Boolean
) : ViewSizeResolver<T> {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is RealViewSizeResolver<*> &&
            view == other.view &&
            subtractPadding == other.subtractPadding
    }

    /**
     * The factor 31 mixes the view hash with the flag, so the same view with opposite flags
     * usually hashes differently.
     */
    override fun hashCode() = 31 * view.hashCode() + subtractPadding.hashCode()
}
