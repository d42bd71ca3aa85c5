package com.brirevik.android.app.data.model

/**
 * Three shades of one colour family: a middle tone, a dark tone and a light tone.
 */
class ColorsModel {
    @JvmField var middleColor: Int = 0
    @JvmField var darkColor: Int = 0
    @JvmField var lightColor: Int = 0

    fun put(middle: Int, dark: Int, light: Int) {
        middleColor = middle
        darkColor = dark
        lightColor = light
    }
}
