package com.brirevik.android.app.data.model

/**
 * A colour as hue (0..360), saturation and value (0..1), as Color.colorToHSV gives it.
 */
class HSV(
    @JvmField var H: Float = 0f,
    @JvmField var S: Float = 0f,
    @JvmField var V: Float = 0f
) {
    companion object {
        @JvmStatic
        fun of(color: Int): HSV {
            val hsv = FloatArray(3)
            android.graphics.Color.colorToHSV(color, hsv)
            return HSV(hsv[0], hsv[1], hsv[2])
        }
    }
}
