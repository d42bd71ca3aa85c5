package coil.size

import androidx.annotation.Px

/**
 * Return a new [Size] with the specified [width] and [height].
 */
fun Size(@Px width: Int, @Px height: Int) = Size(Dimension(width), Dimension(height))

/**
 * Return a new [Size] with the specified [width] and [height].
 */
fun Size(@Px width: Int, height: Dimension) = Size(Dimension(width), height)

/**
 * Return a new [Size] with the specified [width] and [height].
 */
fun Size(width: Dimension, @Px height: Int) = Size(width, Dimension(height))

/** The original size, same as [Size.ORIGINAL]. */
@Deprecated("Migrate to 'coil.size.Size.ORIGINAL'.", ReplaceWith("Size.ORIGINAL", "coil.size.Size"))
val OriginalSize: Size get() = Size.ORIGINAL

/**
 * Return true if this size equals [Size.ORIGINAL].
 */
fun Size.isOriginal(): Boolean = this == Size.ORIGINAL
