package app.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import androidx.annotation.Px
import androidx.core.graphics.applyCanvas
import androidx.core.graphics.createBitmap
import coil.decode.DecodeUtils
import coil.size.Dimension
import coil.size.Scale
import coil.size.Size
import coil.size.isOriginal
import coil.util.a_2
import kotlin.math.roundToInt

/**
 * A [Transformation] that rounds the corners of an image.
 *
 * @param topLeftRadius The radius in pixels for the top left corner.
 * @param topRightRadius The radius in pixels for the top right corner.
 * @param bottomLeftRadius The radius in pixels for the bottom left corner.
 * @param bottomRightRadius The radius in pixels for the bottom right corner.
 */
class RoundedCornersTransformation constructor(
  @Px val topLeftRadius: Float = 0f,
  @Px val topRightRadius: Float = 0f,
  @Px val bottomLeftRadius: Float = 0f,
  @Px val bottomRightRadius: Float = 0f,
) : Transformation {

  constructor(@Px radius: Float) : this(
    topLeftRadius = radius,
    topRightRadius = radius,
    bottomLeftRadius = radius,
    bottomRightRadius = radius
  )

  init {
    // Negative radii are rejected at construction.
    require(
      topLeftRadius >= 0 &&
        topRightRadius >= 0 &&
        bottomLeftRadius >= 0 &&
        bottomRightRadius >= 0
    ) {
      "All radii must be >= 0."
    }
  }

  /**
   * All four radii are part of the key, so images with different radii are cached apart.
   */
  override val key = "${RoundedCornersTransformation::class.java.name}-$topLeftRadius," +
    "$topRightRadius,$bottomLeftRadius,$bottomRightRadius"

  override suspend fun transform(input: Bitmap, size: Size): Bitmap {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    val(width, height) = computeOutputSize(input, size)
    val output = createBitmap(width, height, a_2.d(input))
    output.applyCanvas {
      // Pixels outside the rounded path are never drawn, so this keeps the corners transparent.
      drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

      // Scale the bitmap to fill the output and center it.
      val matrix = Matrix()
      val scale = DecodeUtils.computeSizeMultiplier(
        input.width, input.height, width, height, Scale.FILL
      ).toFloat()
      // FILL scales until both sides cover the output, so dx or dy is zero or negative and the
      // overflow is cropped equally from both sides. Example: a 100x50 input into 60x60 gives
      // scale 1.2, a 120x60 image, dx -60 and a -30 shift.
      val dx = width - scale * input.width
      val dy = height - scale * input.height
      matrix.setTranslate(dx / 2, dy / 2)
      // preScale puts the scale before the translation, so the image is scaled first and then
      // shifted by the already-scaled offsets.
      matrix.preScale(scale, scale)

      // Draw a rounded rect using the exact bounds.
      val shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
      shader.setLocalMatrix(matrix)
      paint.shader = shader
      // Path.addRoundRect takes four x/y pairs clockwise from top left, so bottom right comes
      // before bottom left.
      val radii = floatArrayOf(
        topLeftRadius,
        topLeftRadius,
        topRightRadius,
        topRightRadius,
        bottomRightRadius,
        bottomRightRadius,
        bottomLeftRadius,
        bottomLeftRadius
      )
      val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
      val path = Path().apply { addRoundRect(rect, radii, Path.Direction.CW) }
      drawPath(path, paint)
    }
    return output
  }

  fun computeOutputSize( input: Bitmap, size: Size): Pair<Int, Int> {
    // If the target size isn't defined use the input's width and height.
    if (size.isOriginal) {
      return input.width to input.height
    }

    // If both target dimensions are defined use them.
    val dstWidth = size.width
    val dstHeight = size.height
    if (dstWidth is Dimension.Pixels && dstHeight is Dimension.Pixels) {
      return dstWidth.px to dstHeight.px
    }

    // If one of the target dimensions is undefined scale it.
    val scale = DecodeUtils.computeSizeMultiplier(
      input.width,
      input.height,
      (size.width as? Dimension.Pixels)?.px ?: Int.MIN_VALUE,
      (size.height as? Dimension.Pixels)?.px ?: Int.MIN_VALUE,
      Scale.FILL
    )
    val outWidth = (scale * input.width).roundToInt()
    val outHeight = (scale * input.height).roundToInt()
    return outWidth to outHeight
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return other is RoundedCornersTransformation &&
      topLeftRadius == other.topLeftRadius &&
      topRightRadius == other.topRightRadius &&
      bottomLeftRadius == other.bottomLeftRadius &&
      bottomRightRadius == other.bottomRightRadius
  }

  /**
   * Hashes the same four radii that equals compares.
   */
  override fun hashCode() = (31 * (31 * (31 * topLeftRadius.hashCode() + topRightRadius.hashCode())
    + bottomLeftRadius.hashCode()) + bottomRightRadius.hashCode())
}
