/*
 * In transform the input is shrunk into a pooled ARGB_8888 bitmap, and blur then runs three rounds
 * of a horizontal and a vertical box pass over that bitmap's pixel array before writing the result
 * back into the same bitmap. The outWidth and outHeight arguments are not used, so the result
 * keeps the reduced size. The radius and sampling values are the only state, and they feed the
 * disk cache key, equals and hashCode.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that blurs a picture: it is scaled down by [sampling], blurred with a box
 * blur of [radius] pixels (three passes, close to a gaussian), and drawn back at that size.
 */
class BlurTransformation @JvmOverloads constructor(
    @Suppress("UNUSED_PARAMETER") context: Context? = null,
    private val radius: Int = MAX_RADIUS,
    private val sampling: Int = DEFAULT_SAMPLING
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A sampling below 1 counts as 1, and each side keeps at least one pixel. For example,
        // 1000x600 with sampling 4 gives 250x150, and a width of 3 gives 3/4 = 0, which is raised
        // to 1.
        val sample = sampling.coerceAtLeast(1)
        val width = (toTransform.width / sample).coerceAtLeast(1)
        val height = (toTransform.height / sample).coerceAtLeast(1)
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Scaling the canvas by 1/sample draws the whole source into the smaller bitmap, and the
        // filter flag smooths the shrink.
        canvas.scale(1f / sample, 1f / sample)
        canvas.drawBitmap(toTransform, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        // The radius is clamped to 1..25, so 0 blurs with 1 and 40 with 25.
        return blur(bitmap, radius.coerceIn(1, MAX_RADIUS))
    }

    private fun blur(bitmap: Bitmap, r: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // The horizontal pass writes into tmp and the vertical pass writes back into pixels, so
        // the result of each round ends in pixels.
        val tmp = IntArray(w * h)
        repeat(3) {
            boxPass(pixels, tmp, w, h, r, horizontal = true)
            boxPass(tmp, pixels, w, h, r, horizontal = false)
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    /**
     * Each line, a row when horizontal and a column otherwise, keeps running A, R, G and B sums
     * over 2r+1 samples. Indexes past either end clamp to the edge sample, which is then repeated.
     */
    private fun boxPass(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        for (line in 0 until lines) {
            var a = 0; var red = 0; var g = 0; var b = 0
            fun at(i: Int): Int {
                val c = i.coerceIn(0, len - 1)
                return if (horizontal) src[line * w + c] else src[c * w + line]
            }
            // This seeds the window for output 0. With r = 2 it reads samples -2..2; -2 and -1
            // clamp to 0, so pixel 0 counts three times.
            for (i in -r..r) {
                val p = at(i)
                a += p ushr 24; red += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
            }
            val div = 2 * r + 1
            for (i in 0 until len) {
                // Each sum is divided by the window size with truncation. With r = 25 a sum is at
                // most 51 * 255 = 13005, and each quotient stays within 0..255.
                val out = ((a / div) shl 24) or ((red / div) shl 16) or ((g / div) shl 8) or (b / div)
                if (horizontal) dst[line * w + i] = out else dst[i * w + line] = out
                // The window slides forward: the sample at i+r+1 enters and the one at i-r leaves,
                // so output i+1 covers i+1-r..i+1+r.
                val add = at(i + r + 1)
                val rem = at(i - r)
                a += (add ushr 24) - (rem ushr 24)
                red += ((add shr 16) and 0xff) - ((rem shr 16) and 0xff)
                g += ((add shr 8) and 0xff) - ((rem shr 8) and 0xff)
                b += (add and 0xff) - (rem and 0xff)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is the class ID followed by the radius and the sampling written as digits.
        messageDigest.update("$ID$radius$sampling".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is BlurTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode(): Int = ID.hashCode() + radius * 1000 + sampling * 10

    companion object {
        private const val ID = "app.image.BlurTransformation.1"
        private const val MAX_RADIUS = 25
        private const val DEFAULT_SAMPLING = 1
    }
}
