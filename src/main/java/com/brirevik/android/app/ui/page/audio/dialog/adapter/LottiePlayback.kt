package com.brirevik.android.app.ui.page.audio.dialog.adapter

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

/** Plays the voice row's animation over and over. */
fun LottieAnimationView.playLoop() {
    repeatCount = LottieDrawable.INFINITE
    playAnimation()
}

/** Stops the voice row's animation and shows its last frame. */
fun LottieAnimationView.stopAtLastFrame() {
    cancelAnimation()
    progress = 1f
}
