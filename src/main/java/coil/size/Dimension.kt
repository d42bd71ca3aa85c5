package coil.size

import androidx.annotation.Px

/** Represents the width or height of a [Size]. */
sealed class Dimension {

    /**
     * A defined pixel dimension.
     *
     * @param px The size of this dimension in pixels.
     */
    class Pixels(@JvmField @Px val px: Int) : Dimension() {

        init {
            // Zero and negative counts are rejected, so a size with no pixel value must use
            // Undefined.
            require(px > 0) { "px must be > 0." }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Pixels && px == other.px
        }

        /**
         * Hashes by px alone, matching equals, so equal Pixels hash alike.
         */
        override fun hashCode() = px

        override fun toString() = px.toString()
    }

    /**
     * Undefined dimension.
     */
    object Undefined : Dimension() {
        override fun toString() = "Dimension.Undefined"
    }
}
